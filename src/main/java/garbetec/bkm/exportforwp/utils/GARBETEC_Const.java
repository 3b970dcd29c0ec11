/*
 * Process-wide shared state, held in static fields: preference key strings, status of the export
 * screen, a reference to the export activity, a main-thread handler and a stack of status strings.
 * GARBETEC_myFunctions reads and writes ftpServerOnline, ftpServerAddress and stringStack, and
 * calls methods on exportToPcActivity, so that field must be assigned before those methods run.
 */
package garbetec.bkm.exportforwp.utils;

import android.content.SharedPreferences;
import android.os.Handler;

import java.util.Stack;

import garbetec.bkm.exportforwp.GARBETEC_ExportToPcActivity;

public class GARBETEC_Const {
    public GARBETEC_Const() {

    }

    public static final String appName = "com.sampledev.ftpserver";

    //Shared Preferences Strings
    public static final String spPort = "com.sampledev.ftpserver.spPort";
    public static final String spAnonymous = "com.sampledev.ftpserver.spAnonymous";
    public static final String spUsername = "com.sampledev.ftpserver.spUsername";
    public static final String spPassword = "com.sampledev.ftpserver.spPassword";

    //Export to PC screen status
    public static GARBETEC_Models.CurrentButton currentButton = new GARBETEC_Models.CurrentButton();
    public static String ipp = null;
    public static String ftpServerAddress = null;
    /**
     * Set to true by feedback_startFtpServer, and only "server online" lines are pushed while it
     * is false. The animation loop in GARBETEC_myFunctions keeps running while it is true.
     */
    public static boolean ftpServerOnline = false;
    public static boolean appWasRated = false;

    //other
    public static GARBETEC_ExportToPcActivity exportToPcActivity = null;
    public static String appPackageName = null;
    /**
     * The no-argument Handler binds to the Looper of the thread that first loads this class.
     * Background threads post to it so that their view changes run on that thread.
     */
    public static final Handler myHandler = new Handler();

    //Preferences
    public static SharedPreferences prefs = null;

    //stores string in a stack
    public static Stack<String> stringStack = new Stack<String>();
}
