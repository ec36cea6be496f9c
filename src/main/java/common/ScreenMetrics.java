/*
 * Reads the screen's width and height in pixels from the context's current display metrics.
 */
package common;

import android.content.Context;

public final class ScreenMetrics {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
