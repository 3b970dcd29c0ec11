/*
 * Checks that the contact list shows only WhatsApp contacts that are not marked deleted, sorted by
 * name.
 */
package garbetec.bkm.exportforwp;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

public class GARBETEC_ViewContactTest extends GARBETEC_ScreensBase {

    @Test
    public void listsLiveWhatsAppContactsByNameWithoutTheSuffix() {
        contact(1, "com.whatsapp", "Zed Young", "+1 555 0199");
        contact(2, "com.google", "Carla Diaz", "+1 555 0103");
        // deleted = 1 leaves this contact out, just as the other account type leaves out contact
        // 2.
        rawContact(3, "com.whatsapp", "Dan Moss", "15550104@s.whatsapp.net", 1);
        phone(3, "Dan Moss", "+1 555 0104");
        contact(4, "com.whatsapp", "Ann Lee", "+1 555 0101");

        ListView list = open(mainScreen(), R.id.view_contact, GARBETEC_ViewContact.class).findViewById(R.id.lvContact);
        assertEquals(2, list.getAdapter().getCount());
        // Rows are sorted by name, so the contact added last comes first. The number for a contact
        // seeded with +1 555 0101 shows as 15550101, the digits that contact() also put before the
        // sync1 suffix.
        String[][] rows = {{"Ann Lee", "15550101"}, {"Zed Young", "15550199"}};
        for (int i = 0; i < rows.length; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(rows[i][0], ((TextView) row.findViewById(R.id.tv_contact_name)).getText().toString());
            assertEquals(rows[i][1], ((TextView) row.findViewById(R.id.tv_contact_number)).getText().toString());
        }
    }
}
