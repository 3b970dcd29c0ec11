package garbetec.bkm.exportforwp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.TextView;

import com.android.providers.contacts.ContactsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

/**
 * Starts the app under Robolectric, its host here, on the seed contacts of stubs/, and prints what
 * the start and main screens show. Run it with: mvn -q test -Dtest=GARBETEC_Launcher
 */
@RunWith(RobolectricTestRunner.class)
public class GARBETEC_Launcher {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(ContactsStore.class, ContactsContract.AUTHORITY);
        for (String line : Files.readAllLines(Paths.get("stubs/contacts_seed.csv"))) {
            String[] fields = line.split(",");
            ContentValues values = new ContentValues();
            for (int i = 1; i < fields.length; i++) {
                String[] pair = fields[i].split("=", 2);
                values.put(pair[0], pair[1]);
            }
            app.getContentResolver().insert(Uri.withAppendedPath(ContactsContract.AUTHORITY_URI, fields[0]), values);
        }

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity start = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(start).getLastRequestedPermission();
        shadowOf(app).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        start.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        System.out.println("Start screen: " + start.getClass().getSimpleName() + ", permissions granted: " + Arrays.toString(request.requestedPermissions));

        start.findViewById(R.id.start).performClick();
        Activity main = Robolectric.buildActivity(GARBETEC_MainActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
        TextView total = main.findViewById(R.id.TotalContact);
        for (int i = 0; i < 500 && total.getText().length() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("Main screen: total numbers " + total.getText()
                + ", WhatsApp contacts " + ((TextView) main.findViewById(R.id.TotalWPContact)).getText()
                + ", percentage " + ((TextView) main.findViewById(R.id.seekArcProgress)).getText());
    }
}
