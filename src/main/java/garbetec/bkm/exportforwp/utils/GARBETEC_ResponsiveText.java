package garbetec.bkm.exportforwp.utils;

import android.util.DisplayMetrics;

/**
 * Adjusts font sizes for the screen's density bucket.
 */
public class GARBETEC_ResponsiveText {
    /**
     * Method to change fontSize according to the screen density. In that way the
     * App looks almost the same on all different devices.
     */
    public static float resText(final float fontSize) {
        float rtnValue = fontSize;

        DisplayMetrics metrics = new DisplayMetrics();

        // Needs GARBETEC_Const.exportToPcActivity to be set first, or this throws a
        // NullPointerException.
        GARBETEC_Const.exportToPcActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Densities not listed here (for example tvdpi or 560) keep fontSize unchanged. Example:
        // 20 on DENSITY_HIGH gives 16, and on DENSITY_XXXHIGH gives 22.
        switch (metrics.densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                rtnValue = (rtnValue - 8);
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                rtnValue = (rtnValue - 6);
                break;
            case DisplayMetrics.DENSITY_HIGH:
                rtnValue = (rtnValue - 4);
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                rtnValue = (rtnValue - 2);
                break;
            case DisplayMetrics.DENSITY_XXHIGH: /* Nothing */
                break;
            case DisplayMetrics.DENSITY_XXXHIGH:
                rtnValue = (rtnValue + 2);
                break;
        }

        return rtnValue;
    }
}
