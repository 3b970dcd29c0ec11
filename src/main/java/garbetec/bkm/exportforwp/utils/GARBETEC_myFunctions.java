/*
 * Runs the FTP start and stop flow from the UI side, along with dp/px conversion and device-name
 * formatting. startFtpServer snapshots the address and port of a server that is already running,
 * then asks the activity to start the service. feedback_startFtpServer compares the live server
 * against that snapshot and pushes status lines to the front of GARBETEC_Const.stringStack. On an
 * error it disables the on/off button, and a background thread later clicks it through the main
 * handler. All of these depend on the static fields in GARBETEC_Const and GARBETEC_myViews being
 * assigned.
 */
package garbetec.bkm.exportforwp.utils;

import android.content.res.Resources;
import android.os.Build;

import garbetec.bkm.exportforwp.service.GARBETEC_myService;

public class GARBETEC_myFunctions {
    /**
     * Snapshot from the last startFtpServer call; both stay null when no server was running then.
     */
    private static String ipAddressBefore = null;
    private static String portBefore = null;
    /**
     * converts dp to px
     */
    public static int dpToPx(int dp) {
        // Uses the system display density, not an activity's. The cast truncates toward zero: 3 dp
        // at density 1.5 gives 4.5, which becomes 4.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * converts px to dp
     */
    public static int pxToDp(int px) {
        // 5 px at density 2.0 gives 2.5, which is truncated to 2.
        return (int) (px / Resources.getSystem().getDisplayMetrics().density);
    }

    public static void startFtpServer() {
        // Cleared first, so a snapshot from an earlier start cannot trigger the address-change
        // check in feedback_startFtpServer.
        ipAddressBefore = null;
        portBefore = null;
        if (GARBETEC_myService.ftpServer != null) {
            if (GARBETEC_myService.ftpServer.isRunning()) {
                ipAddressBefore = GARBETEC_myService.ftpServer.getIpAddress();
                portBefore = String.valueOf(GARBETEC_myService.ftpServer.getPort());
            }
        }
        // Throws NullPointerException if GARBETEC_Const.exportToPcActivity has not been set.
        GARBETEC_Const.exportToPcActivity.StartFtpService();
    }

    public static String feedback_startFtpServer(String errorString) {
        int count = GARBETEC_Const.stringStack.size();
        if (errorString == null) {
            if (!GARBETEC_Const.ftpServerOnline) {
                // Stack.add(0, ...) inserts at index 0, the bottom of the stack. The next line
                // therefore ends up ahead of this one: the order is address first, then "server
                // online".
                GARBETEC_Const.stringStack.add(0, "server online"); // adds in front of list
                GARBETEC_Const.stringStack.add(0, GARBETEC_Const.ftpServerAddress);
            }
            // Here && binds tighter than ||, so the address is pushed when either snapshot value
            // is non-null and differs. For example, a port of "2121" before and 2122 now pushes
            // it. The null checks short-circuit before ftpServer is dereferenced.
            if (ipAddressBefore != null && !ipAddressBefore.equalsIgnoreCase(GARBETEC_myService.ftpServer.getIpAddress()) || portBefore != null && !portBefore.equalsIgnoreCase(String.valueOf(GARBETEC_myService.ftpServer.getPort()))) {
                GARBETEC_Const.stringStack.add(0, GARBETEC_Const.ftpServerAddress);
            }
        }
        if (errorString != null) {
            // Keeps user taps off the button until the delayed runnable clicks it and restores
            // clickability about 1000 ms later.
            GARBETEC_myViews.onoff_button.setClickable(false);
            GARBETEC_Const.stringStack.add(0, errorString);
            waitAndThenClickOnOffButton(1000);
        }
        // Set on both paths. The error string is returned unchanged, or null on success.
        GARBETEC_Const.ftpServerOnline = true;
        return errorString;
    }

    public static void stopFtpServer() {
        GARBETEC_Const.exportToPcActivity.StopFtpService();
        GARBETEC_Const.exportToPcActivity.StopNotification();
    }

    /**
     * The sleep happens off the main thread. Only the click and the clickable reset are posted to
     * the handler, and they run in that order.
     */
    public static void waitAndThenClickOnOffButton(final int waitTime) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(waitTime);
                } catch (InterruptedException e) {
                    // An interrupt only logs; the click is still posted, just earlier.
                    e.printStackTrace();
                }

                GARBETEC_Const.myHandler.post(new Runnable() {
                    public void run() {
                        GARBETEC_myViews.onoff_button.performClick();
                        GARBETEC_myViews.onoff_button.setClickable(true);
                    }
                });
            }
        }).start();
    }

    /**
     * Method to return the device name e.g. "Samsung GT-S5360", shortened to
     * 26 characters
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The check is case-sensitive. Model "GT-S5360" with manufacturer "samsung" becomes
        // "samsung GT-S5360".
        if (!model.startsWith(manufacturer)) {
            model = manufacturer + " " + model;
        }

        String shortModel = model;
        // A name longer than 26 characters keeps its first 26 plus "...", so the result has at
        // most 29 characters.
        if (shortModel.length() > 26)
            shortModel = shortModel.substring(0, 26) + "...";

        return shortModel;
    }

    /**
     * Runs a background loop that posts to the main handler every 500 ms
     * while the server is online.
     */
    public static void createAndAnimateServerLine() {
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                // The static flag is re-read on each pass, so the loop ends within about 500 ms
                // after ftpServerOnline becomes false.
                while (GARBETEC_Const.ftpServerOnline) {
                    GARBETEC_Const.myHandler.post(new Runnable() {
                        @Override
                        public void run() {

                        }
                    });
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // End thread when ftp is offline
            }
        });
        th.setPriority(Thread.MAX_PRIORITY);
        th.start();
    }

}
