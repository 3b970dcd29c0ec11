/*
 * Tests the screen that switches an FTP server service on and off to share the app folder. A tap
 * only queues a service intent, and deliverServiceCommand hands it to a single service instance,
 * as the system would. The test then checks the status broadcast, the notification, the FTP
 * listing and downloads, and the copy and send actions. The server object is static and bound to
 * port 2221, so freePort stops it after every test and the next test can bind the port again.
 */
package garbetec.bkm.exportforwp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import garbetec.bkm.exportforwp.service.GARBETEC_myService;
import garbetec.bkm.exportforwp.utils.GARBETEC_Const;
import garbetec.bkm.exportforwp.utils.GARBETEC_myEditText;

public class GARBETEC_ExportToPcActivityTest extends GARBETEC_ScreensBase {
    /**
     * Created on the first delivered command and reused afterwards, so a stop reaches the same
     * service that started the server.
     */
    private ServiceController<GARBETEC_myService> service;

    /** Delivers the command that the screen sent to the service, as the system would. */
    private String deliverServiceCommand() {
        // Takes the oldest start intent that the screen sent and that has not yet been delivered.
        Intent command = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (service == null) {
            service = Robolectric.buildService(GARBETEC_myService.class, command).create();
        }
        // Runs onStartCommand with this intent. onCreate ran only once, when the controller was
        // built.
        service.withIntent(command).startCommand(0, 0);
        return command.getAction();
    }

    private static byte[] download(String path) throws Exception {
        // Uses the JDK's ftp URL handler with an anonymous login. A path ending in a slash returns
        // the folder listing, and any other path returns the file's bytes.
        try (InputStream in = new URL("ftp://127.0.0.1:2221/" + path).openStream()) {
            return in.readAllBytes();
        }
    }

    @After
    public void freePort() {
        // The field is static, so a server left running by one test would still hold the port in
        // the next test.
        if (GARBETEC_myService.ftpServer != null) {
            GARBETEC_myService.ftpServer.stopFTPServer();
        }
    }

    @Test
    public void servesTheExportedFileOverFtpUntilStopped() throws Exception {
        contact(1, "com.whatsapp", "Ann Lee", "+1 555 0101");
        GARBETEC_MainActivity main = mainScreen();
        export(main, "friends");
        GARBETEC_ExportToPcActivity screen = open(main, R.id.pc, GARBETEC_ExportToPcActivity.class);
        TextView status = screen.findViewById(R.id.textbox_top_text);

        screen.findViewById(R.id.onoff_button_circle_icon).performClick();
        assertEquals(GARBETEC_myService.STARTFTP, deliverServiceCommand());
        // The status text is checked only after the service has sent a broadcast; waitFor polls
        // for up to five seconds.
        waitFor(() -> !shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
        assertTrue(status.getText().toString().matches("ftp://.*:2221"));
        List<Notification> posted = shadowOf((NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals("Server Online", posted.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(GARBETEC_Const.ftpServerAddress, posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The notification must be ongoing, so the user cannot swipe it away while the server is
        // listed as online.
        assertTrue((posted.get(0).flags & Notification.FLAG_ONGOING_EVENT) != 0);

        // The files are served under a folder named after the app.
        String listing = new String(download(screen.getString(R.string.app_name) + "/"), StandardCharsets.UTF_8);
        assertTrue(listing, listing.contains("friends_CSV.csv"));
        assertArrayEquals(Files.readAllBytes(new File(appFolder(), "friends_CSV.csv").toPath()),
                download(screen.getString(R.string.app_name) + "/friends_CSV.csv"));
        URLConnection upload = new URL("ftp://127.0.0.1:2221/" + screen.getString(R.string.app_name) + "/upload.csv").openConnection();
        // Opening the output stream starts the upload. The server must refuse it, and no file may
        // appear in the app folder.
        assertThrows(IOException.class, () -> upload.getOutputStream().close());
        assertFalse(new File(appFolder(), "upload.csv").exists());

        screen.findViewById(R.id.iv_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(GARBETEC_Const.ftpServerAddress, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        screen.findViewById(R.id.iv_send).performClick();
        // Send wraps the address in a chooser, and the inner intent carries the address as its
        // text.
        Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(GARBETEC_Const.ftpServerAddress, share.getStringExtra(Intent.EXTRA_TEXT));

        screen.findViewById(R.id.onoff_button_circle_icon).performClick();
        // Stopping takes two commands in this order: first the server, then its notification.
        assertEquals(GARBETEC_myService.STOPFTP, deliverServiceCommand());
        assertEquals(GARBETEC_myService.STOPNOTIFICATION, deliverServiceCommand());
        assertTrue(shadowOf((NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
        assertEquals("Server Offline", status.getText().toString());
        // Binding the port throws if the server still holds it, so this checks that the socket was
        // released.
        new ServerSocket(2221).close();
    }

    @Test
    public void stickyRestartWithoutIntentIsIgnored() {
        // The system may restart a sticky service with a null intent. The service must then return
        // START_STICKY without acting on the intent.
        GARBETEC_myService restarted = Robolectric.buildService(GARBETEC_myService.class).create().get();
        assertEquals(Service.START_STICKY, restarted.onStartCommand(null, 0, 1));
    }

    @Test
    public void settingsInputLeavesOtherKeysToTheInputMethod() {
        GARBETEC_myEditText input = new GARBETEC_myEditText(RuntimeEnvironment.getApplication());
        // Returning false leaves the key to the input method, and the field's text stays empty.
        assertFalse(input.onKeyPreIme(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        assertEquals("", input.getText().toString());
    }

    @Test
    public void offlineCopyAndSendAskToStartTheService() {
        GARBETEC_ExportToPcActivity screen = open(mainScreen(), R.id.pc, GARBETEC_ExportToPcActivity.class);
        screen.findViewById(R.id.iv_copy).performClick();
        assertEquals("Please start the service...", ShadowToast.getTextOfLatestToast());
        assertFalse(((ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE)).hasPrimaryClip());

        // Clears the first toast, so the next check cannot pass on it.
        ShadowToast.reset();
        screen.findViewById(R.id.iv_send).performClick();
        assertEquals("Please start the service...", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void failedStartOnATakenPortResetsTheButton() throws Exception {
        GARBETEC_ExportToPcActivity screen = open(mainScreen(), R.id.pc, GARBETEC_ExportToPcActivity.class);
        // Holding the port while the start runs makes the server's bind fail.
        try (ServerSocket taken = new ServerSocket(2221)) {
            screen.findViewById(R.id.onoff_button_circle_icon).performClick();
            deliverServiceCommand();
            // Waits until the screen puts its on/off flag back to 0.
            waitFor(() -> screen.on_off_flag == 0);
        }
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("error - port not valid", broadcasts.get(0).getStringExtra(GARBETEC_myService.STRMESSAGE));
        assertEquals(0, screen.on_off_flag);
        // The start command was taken above, so the next queued intent is the stop that the screen
        // sends after the error.
        assertEquals(GARBETEC_myService.STOPFTP, shadowOf(screen).getNextStartedService().getAction());
        assertEquals("Server Offline", ((TextView) screen.findViewById(R.id.textbox_top_text)).getText().toString());
        assertTrue(screen.findViewById(R.id.onoff_button_circle_icon).isClickable());
    }
}
