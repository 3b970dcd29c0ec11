/*
 * Checks the export screen end to end. Contacts seeded through the base class are written to a CSV
 * file named after the typed text. Empty, blank or unwritable names are refused with a toast, and
 * the screen stays open for another try.
 */
package garbetec.bkm.exportforwp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class GARBETEC_ExportContactActivityTest extends GARBETEC_ScreensBase {

    @Test
    public void exportWritesOneRowPerWhatsAppContact() throws Exception {
        contact(1, "com.whatsapp", "Ann Lee", "+1 555 0101");
        // This contact has two phone rows, and the expected file keeps only the first number.
        rawContact(2, "com.whatsapp", "Bob Stone", "15550102@s.whatsapp.net", 0);
        phone(2, "Bob Stone", "+1 555 0102");
        phone(2, "Bob Stone", "+1 555 0112");
        // A contact from another account type must not appear in the export.
        contact(3, "com.google", "Carla Diaz", "+1 555 0103");
        // The comma and quotes in this name force CSV quoting: the field is wrapped in quotes and
        // each inner quote is doubled.
        contact(4, "com.whatsapp", "Moss, Dan \"D\"", "+1 555 0104");
        // This raw contact has no phone row and is left out, so five seeded contacts give three
        // rows and the toast counts 3.
        rawContact(5, "com.whatsapp", "Eve Park", "15550105@s.whatsapp.net", 0);

        GARBETEC_ExportContactActivity screen = export(mainScreen(), "friends");
        File csv = new File(appFolder(), "friends_CSV.csv");
        assertEquals("Name,Number\nAnn Lee,+1 555 0101\nBob Stone,+1 555 0102\n\"Moss, Dan \"\"D\"\"\",+1 555 0104\n",
                new String(Files.readAllBytes(csv.toPath()), StandardCharsets.UTF_8));
        assertEquals("3 contacts exported", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void emptyAndBlankNamesAndFailedWritesAreRefused() throws Exception {
        contact(1, "com.whatsapp", "Ann Lee", "+1 555 0101");
        GARBETEC_MainActivity main = mainScreen();

        GARBETEC_ExportContactActivity empty = export(main, "");
        assertEquals("Please enter name of file...", ShadowToast.getTextOfLatestToast());
        assertFalse(empty.isFinishing());

        GARBETEC_ExportContactActivity blank = export(main, "   ");
        assertTrue(ShadowToast.showedToast(blank.getString(R.string.fail_file_name)));
        assertFalse(blank.isFinishing());
        // A blank name must not leave a file under that blank name either.
        assertFalse(new File(appFolder(), "   _CSV.csv").exists());

        // When the write fails, the screen shows the export error instead of finishing.
        GARBETEC_ExportContactActivity unwritable = export(main, "work/friends");
        assertEquals(unwritable.getString(R.string.fail_export), ShadowToast.getTextOfLatestToast());
        assertFalse(unwritable.isFinishing());

        ((EditText) blank.findViewById(R.id.et_export_contact)).setText("retry");
        // The screen that refused a name still exports once a valid name is typed in.
        blank.findViewById(R.id.iv_export_file).performClick();
        idle();
        assertEquals("Name,Number\nAnn Lee,+1 555 0101\n", new String(Files.readAllBytes(
                new File(appFolder(), "retry_CSV.csv").toPath()), StandardCharsets.UTF_8));
    }
}
