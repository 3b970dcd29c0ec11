/*
 * Runs the FTP server inside an Android service driven by the action strings of start intents.
 * Each command is mapped to a numeric code and dispatched: start replaces any server with a fresh
 * one and, on success, records its address and shows an ongoing notification, while stop, kill and
 * notification-cancel tear these down. The server lives in a static field shared with other
 * classes, and start results go back to listeners as a broadcast with the STARTFTP action.
 */
package garbetec.bkm.exportforwp.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import garbetec.bkm.exportforwp.R;
import garbetec.bkm.exportforwp.utils.GARBETEC_Const;
import garbetec.bkm.exportforwp.utils.GARBETEC_ResponsiveText;

public class GARBETEC_myService extends Service {
    public static final String STARTFTP = "STARTFTP";
    public static final String STOPFTP = "STOPFTP";
    public static final String KILLSELF = "KILLSELF";
    public static final String STOPNOTIFICATION = "STOPNOTIFICATION";

    public static final String STRMESSAGE = "STRMESSAGE";
    public static final String INTMESSAGE = "INTMESSAGE";

    /**
     * Holds at most one server; null before any start and after each stop.
     */
    public static GARBETEC_FTPServer ftpServer;

    private NotificationManager myNotificationManager;
    private Notification notification;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart after the process was killed brings no intent, and so no command.
        int messageType = intent == null ? -1 : GetAction.GetActionNum(intent.getAction());
        switch (messageType) {
            case GetAction.STARTFTP:
                startFTP();
                break;

            case GetAction.STOPFTP:
                stopFTP();
                break;

            case GetAction.KILLSELF:
                killSelf();
                break;
            case GetAction.STOPNOTIFICATION:
                stopNotification();
                break;
            default:
                break;
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Stopping first makes a repeated start replace the old server rather than bind the port
     * twice. The broadcast carries the start result: no STRMESSAGE extra means success, otherwise
     * it holds the error text.
     */
    private void startFTP() {
        stopFTP();
        ftpServer = new GARBETEC_FTPServer(getApplicationContext());
        String result = ftpServer.startFTPServer();
        if(result == null) {
            // startNotification reads the address stored here, so this must come first.
            GARBETEC_Const.ftpServerAddress = "ftp://" + ftpServer.getIpAddress() + ":" + ftpServer.getPort();
            startNotification();
        }
        new BroadcastThread(STARTFTP, result, -1).start();
    }

    private void stopFTP() {
        if(ftpServer != null && ftpServer.isRunning()) {
            ftpServer.stopFTPServer();
        }
        ftpServer = null;
    }

    /**
     * Stops the server and removes the notification before stopSelf, since onDestroy does neither.
     */
    private void killSelf() {
        stopFTP();
        stopNotification();
        stopSelf();
    }

    /**
     * Shows an ongoing notification with the server address in a custom layout; tapping it reopens
     * the activity held in GARBETEC_Const.exportToPcActivity, which must be set.
     */
    @SuppressLint("WrongConstant")
    public void startNotification() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.garbetec_notification);
        contentView.setTextViewText(R.id.notification_ftp_address, GARBETEC_Const.ftpServerAddress);

        // TEXT SCALING
        contentView.setFloat(R.id.notification_ftp_address, "setTextSize", GARBETEC_ResponsiveText.resText(25));


        builder.setContentTitle("Server Online");
        builder.setContentText(GARBETEC_Const.ftpServerAddress);
        builder.setTicker(GARBETEC_Const.ftpServerAddress);
        builder.setSmallIcon(R.drawable.ic_launcher_background);
        builder.setContent(contentView);

        Intent notificationIntent = new Intent(GARBETEC_Const.exportToPcActivity, GARBETEC_Const.exportToPcActivity.getClass());
        notificationIntent.putExtra("notificationId", R.string.notificationid);

        // when notification click
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent notificationPendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(notificationPendingIntent);

        myNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notification = builder.build();
        // ONGOING_EVENT and NO_CLEAR keep the user from swiping or clearing it; stopNotification
        // removes it.
        notification.flags |= Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
        // The string resource id serves as the notification id, the one stopNotification cancels;
        // posting again replaces the earlier notification.
        myNotificationManager.notify(R.string.notificationid, notification);
    }

    /**
     * A no-op unless startNotification ran in this instance, since only it sets the manager.
     */
    public void stopNotification() {
        try {
            if (myNotificationManager != null) {
                myNotificationManager.cancel(R.string.notificationid);
            }
        } catch (Exception ex) {
        }
    }

    public static class GetAction {
        public static final int STARTFTP = 0;
        public static final int STOPFTP = 1;
        public static final int STOPNOTIFICATION = 2;
        public static final int KILLSELF = 3;

        /**
         * Matches case-insensitively, e.g. "startftp" yields STARTFTP (0); anything else yields
         * -1.
         */
        public static int GetActionNum(String action) {
            if (action.equalsIgnoreCase(GARBETEC_myService.STARTFTP)) {
                return STARTFTP;
            } else if (action.equalsIgnoreCase(GARBETEC_myService.STOPFTP)) {
                return STOPFTP;
            } else if (action.equalsIgnoreCase(GARBETEC_myService.STOPNOTIFICATION)) {
                return STOPNOTIFICATION;
            } else if (action.equalsIgnoreCase(GARBETEC_myService.KILLSELF)) {
                return KILLSELF;
            } else {
                return -1;
            }
        }
    }

    /**
     * Inner rather than static so run can call the service's sendBroadcast from its own thread.
     */
    public class BroadcastThread extends Thread {
        private String action;
        private String strMessage;
        private int intMessage;

        public BroadcastThread(String action, String strMessage, int intMessage) {
            this.action = action;
            this.strMessage = strMessage;
            this.intMessage = intMessage;
        }

        public void run() {
            Intent broadcast_intent = new Intent();
            broadcast_intent.setAction(action);
            if (strMessage != null) broadcast_intent.putExtra(STRMESSAGE, strMessage);
            // A negative value means no integer payload, so startFTP's -1 sends no INTMESSAGE.
            if (intMessage >= 0) broadcast_intent.putExtra(INTMESSAGE, intMessage);
            sendBroadcast(broadcast_intent);
        }
    }

    /**
     * Binding is not supported; the service is driven only through start intents.
     */
    public IBinder onBind(Intent paramIntent) {
        return null;
    }

    public void onDestroy() {
        super.onDestroy();
    }
}
