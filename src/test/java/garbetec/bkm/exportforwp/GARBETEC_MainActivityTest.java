/*
 * Checks the main screen's three counters, and that each of its four buttons opens its own screen.
 */
package garbetec.bkm.exportforwp;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class GARBETEC_MainActivityTest extends GARBETEC_ScreensBase {

    private static String text(GARBETEC_MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void showsPhoneNumbersWhatsAppContactsAndTheirShare() {
        contact(1, "com.whatsapp", "Ann Lee", "+1 555 0101");
        contact(2, "com.whatsapp", "Bob Stone", "+1 555 0102");
        contact(3, "com.google", "Carla Diaz", "+1 555 0103");
        phone(4, "Dan Moss", "+1 555 0104");
        phone(4, "Dan Moss", "+1 555 0114");
        rawContact(5, "com.whatsapp", "Eve Park", "15550105@s.whatsapp.net", 0);

        GARBETEC_MainActivity main = mainScreen();
        // Five phone rows are seeded, and the contact with two numbers counts twice.
        assertEquals("5", text(main, R.id.TotalContact));
        // Only the two contacts with both a WhatsApp raw contact and a phone row count. The
        // WhatsApp raw contact without a phone row does not.
        assertEquals("2", text(main, R.id.TotalWPContact));
        // The share is 2 of 5 numbers, which is 40 percent.
        assertEquals("40 %", text(main, R.id.seekArcProgress));
        // Reads the arc's progress field by reflection, and it must match the shown percentage.
        assertEquals(40, (int) ReflectionHelpers.getField(main.findViewById(R.id.circular_seekArc), "progress"));
    }

    @Test
    public void noContactsShowsZeroAndButtonsOpenTheFourScreens() {
        GARBETEC_MainActivity main = mainScreen();
        assertEquals("0", text(main, R.id.TotalContact));
        assertEquals("0", text(main, R.id.TotalWPContact));
        // With no numbers, the share shows as 0 instead of failing on a zero total.
        assertEquals("0 %", text(main, R.id.seekArcProgress));

        open(main, R.id.export_contact, GARBETEC_ExportContactActivity.class);
        open(main, R.id.view_contact, GARBETEC_ViewContact.class);
        open(main, R.id.export_files, GARBETEC_ExportedFilles.class);
        open(main, R.id.pc, GARBETEC_ExportToPcActivity.class);
    }
}
