/*
 * Tests the exported files screen. Its list narrows to the typed search text, and a ticked file is
 * sent through a chooser as a content URI. An empty search or an empty selection is answered with
 * a toast.
 */
package garbetec.bkm.exportforwp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

public class GARBETEC_ExportedFillesTest extends GARBETEC_ScreensBase {

    @Test
    public void filtersTicksAndSendsExactlyTheTickedFile() {
        contact(1, "com.whatsapp", "Ann Lee", "+1 555 0101");
        GARBETEC_MainActivity main = mainScreen();
        export(main, "friends");
        // Two exports give two files, so the filter below has something to drop.
        export(main, "family");

        GARBETEC_ExportedFilles screen = open(main, R.id.export_files, GARBETEC_ExportedFilles.class);
        ListView list = screen.findViewById(R.id.lv_files_list);
        assertEquals(2, list.getAdapter().getCount());

        ((EditText) screen.findViewById(R.id.et_send_search)).setText("fam");
        // The list filters as the text is typed, without the search button: only the file whose
        // name contains the text stays.
        assertEquals(1, list.getAdapter().getCount());
        // The row view is the tick box itself, so clicking it ticks the file and records its path
        // for sending.
        list.getAdapter().getView(0, null, list).performClick();
        screen.findViewById(R.id.bt_send).performClick();

        Intent chooser = shadowOf(screen).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        // The file goes out as a file provider URI under the exported root, not as a file path.
        // The receiver gets read access through the flag checked next.
        ArrayList<Uri> expected = new ArrayList<>(Collections.singletonList(Uri.parse("content://garbetec.bkm.exportforwp.fileprovider/exported/family_CSV.csv")));
        assertEquals(expected, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void emptySearchAndNothingTickedGetTheirToasts() {
        GARBETEC_ExportedFilles screen = open(mainScreen(), R.id.export_files, GARBETEC_ExportedFilles.class);
        // Pressing search with an empty field only shows a toast.
        screen.findViewById(R.id.iv_search).performClick();
        assertEquals("Enter text..", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.bt_send).performClick();
        assertEquals("Please select file...", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
