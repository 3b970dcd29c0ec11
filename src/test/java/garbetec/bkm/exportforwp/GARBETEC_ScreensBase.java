package garbetec.bkm.exportforwp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.EditText;

import com.android.providers.contacts.ContactsStore;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * Plays the system's part for the screen tests: the contacts store stand-in, screens started from
 * the intents their callers send, and AsyncTasks run to the end.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GARBETEC_ScreensBase {

    @Before
    public void setUpHost() {
        Robolectric.setupContentProvider(ContactsStore.class, ContactsContract.AUTHORITY);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    static void rawContact(int contactId, String accountType, String name, String sync1, int deleted) {
        ContentValues values = new ContentValues();
        values.put("contact_id", contactId);
        values.put("account_type", accountType);
        values.put("display_name", name);
        values.put("sync1", sync1);
        values.put("deleted", deleted);
        RuntimeEnvironment.getApplication().getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, values);
    }

    static void phone(int contactId, String name, String number) {
        ContentValues values = new ContentValues();
        values.put("contact_id", contactId);
        values.put("display_name", name);
        values.put("data1", number);
        RuntimeEnvironment.getApplication().getContentResolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, values);
    }

    /** A contact with one number and a raw contact of the given account. */
    static void contact(int contactId, String accountType, String name, String number) {
        rawContact(contactId, accountType, name, number.replaceAll("\\D", "") + "@s.whatsapp.net", 0);
        phone(contactId, name, number);
    }

    /** The start screen, created from the launcher intent, with every permission it asks for granted. */
    static GARBETEC_StartActivity startScreen() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(GARBETEC_StartActivity.class.getName(), launch.getComponent().getClassName());
        GARBETEC_StartActivity start = Robolectric.buildActivity(GARBETEC_StartActivity.class, launch).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(start).getLastRequestedPermission();
        shadowOf(app).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        start.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        shadowOf(start).getNextStartedActivity(); // the system's permission dialog
        return start;
    }

    static GARBETEC_MainActivity mainScreen() {
        return open(startScreen(), R.id.start, GARBETEC_MainActivity.class);
    }

    /** Taps a button and creates the screen that the tap started, from its intent. */
    static <T extends Activity> T open(Activity from, int buttonId, Class<T> screen) {
        from.findViewById(buttonId).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T opened = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return opened;
    }

    /** Exports the contacts under the given name from the export screen; answers the screen. */
    static GARBETEC_ExportContactActivity export(GARBETEC_MainActivity main, String name) {
        GARBETEC_ExportContactActivity screen = open(main, R.id.export_contact, GARBETEC_ExportContactActivity.class);
        EditText et = screen.findViewById(R.id.et_export_contact);
        shadowOf(screen).setCurrentFocus(et);
        et.setText(name);
        screen.findViewById(R.id.iv_export_file).performClick();
        idle();
        return screen;
    }

    static File appFolder() {
        return new File(Environment.getExternalStorageDirectory(), RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for at most five seconds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
    }
}
