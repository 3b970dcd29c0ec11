/*
 * Seeds the contacts store from stubs/contacts_seed.csv, then opens the start screen with its
 * permissions granted, followed by the main screen. It prints the requested permissions and the
 * main screen's three counters.
 */
package garbetec.bkm.exportforwp;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

/**
 * Starts the app under Robolectric, its host here, on the seed contacts of stubs/, and prints what
 * the start and main screens show. Run it with: mvn -q test -Dtest=GARBETEC_Launcher
 */
public class GARBETEC_Launcher extends GARBETEC_ScreensBase {

    @Test
    public void start() throws Exception {
        for (String line : Files.readAllLines(Paths.get("stubs/contacts_seed.csv"))) {
            // Each line is a path under the contacts authority followed by column=value fields, so
            // no value may contain a comma.
            String[] fields = line.split(",");
            ContentValues values = new ContentValues();
            for (int i = 1; i < fields.length; i++) {
                // The limit of 2 keeps any '=' inside a value. A field with no '=' leaves pair one
                // element long and fails on the next line.
                String[] pair = fields[i].split("=", 2);
                values.put(pair[0], pair[1]);
            }
            // For example, the line raw_contacts,display_name=X inserts one row with display_name
            // X at the raw_contacts path of the contacts authority.
            RuntimeEnvironment.getApplication().getContentResolver().insert(Uri.withAppendedPath(ContactsContract.AUTHORITY_URI, fields[0]), values);
        }

        GARBETEC_StartActivity start = startScreen();
        System.out.println("Start screen: " + start.getClass().getSimpleName() + ", permissions granted: "
                + Arrays.toString(shadowOf(start).getLastRequestedPermission().requestedPermissions));
        GARBETEC_MainActivity main = open(start, R.id.start, GARBETEC_MainActivity.class);
        System.out.println("Main screen: total numbers " + ((TextView) main.findViewById(R.id.TotalContact)).getText()
                + ", WhatsApp contacts " + ((TextView) main.findViewById(R.id.TotalWPContact)).getText()
                + ", percentage " + ((TextView) main.findViewById(R.id.seekArcProgress)).getText());
    }
}
