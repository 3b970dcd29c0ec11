/*
 * Static registry of the app's views: main-screen parts, popup windows and their title bars and
 * buttons, and the settings inputs. Every field starts null and is assigned elsewhere. Other
 * utilities reach views directly through these fields. For example, GARBETEC_myFunctions disables
 * and later clicks onoff_button, so that field must be assigned before start feedback reports an
 * error.
 */
package garbetec.bkm.exportforwp.utils;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class GARBETEC_myViews {
    public static View rootView = null;

    //MAIN SCREEN
    public static RelativeLayout textbox_top = null, circle_device = null, relative_off_text = null, big_box = null, small_box = null, rl_center = null;
    public static View textbox_top_background = null, small_box_background = null, onoff_button_circle = null, popup_rateme_profile = null;
    /**
     * onoff_button is set non-clickable by feedback_startFtpServer on an error.
     * waitAndThenClickOnOffButton then calls performClick on it and makes it clickable again from
     * a runnable posted to the main handler.
     */
    public static ImageView circle_device_icon = null, onoff_button_shadow = null, onoff_button_circle_icon = null, onoff_button = null;
    public static TextView textbox_top_text = null, onText = null, offText = null, device_name = null;

    public static RelativeLayout circle_device_circle = null;

    //POPUPWINDOWS
    public static FrameLayout popup_window_about = null, popup_window_help = null, popup_window_settings = null, popup_window_rateme = null;

    //BUTTONS
    public static RelativeLayout button_help = null, button_about = null, button_settings = null, popup_help_mac_button = null, popup_help_windows_button = null, popup_help_linux_button = null;
    /**
     * GARBETEC_myFunctions reaches onoff_button from a posted runnable, so it must still be assigned
     * when that delayed click runs.
     */
    public static View popup_window_black_background = null, popup_help_button_background = null;
    public static RelativeLayout buttom_nav = null, popup_help_title = null, popup_rateme_title = null, popup_about_title = null, popup_settings_title = null, popup_rateme_left_button = null, popup_rateme_right_button = null;
    public static TextView popup_help_title_text = null, popup_rateme_title_text = null, popup_about_title_text = null, popup_settings_title_text = null;

    //ABOUT
    public static LinearLayout popup_about_context = null;

    //RATE ME
    public static LinearLayout popup_rateme_buttons = null, popup_rateme_context = null;
    public static ScrollView popup_rateme_scroll = null;

    //SETTINGS
    public static TextView popup_window_settings_port_text = null, popup_window_settings_anonymous_text = null, popup_window_settings_username_text = null, popup_window_settings_password_text = null, onoff_anonymous_text = null;
    public static ScrollView popup_window_settings_scroll = null;
    public static RelativeLayout onoff_anonymous = null;
    /**
     * These use GARBETEC_myEditText, so pressing back takes focus off the settings inputs.
     */
    public static GARBETEC_myEditText input_username = null;
    /**
     * On a back key release, GARBETEC_myEditText clears focus and returns false, so the key event
     * still goes on to the input method instead of being consumed here.
     */
    public static GARBETEC_myEditText input_port = null;
    public static GARBETEC_myEditText input_password = null;

}
