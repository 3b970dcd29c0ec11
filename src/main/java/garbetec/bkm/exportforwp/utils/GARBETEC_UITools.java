package garbetec.bkm.exportforwp.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Screen size and toast helpers shared by the screens. width and height are set by the screen
 * before w() and h() are used.
 */
public class GARBETEC_UITools {
    public static int width, height;

    /**
     * Scales a width from the 1080 px design to the screen.
     */
    public static int w(int px) {
        return (width * px) / 1080;
    }

    /**
     * Scales a height from the 1920 px design to the screen.
     */
    public static int h(int px) {
        return (height * px) / 1920;
    }

    public static void showToastShort(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
