/*
 * Keeps the screen width in pixels in a static field, so init must run before anything reads it.
 */
package common;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Width of the screen in pixels, read once by init.
 */
public class ScreenInfo {
    public static int screenWidth;

    public static void init(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
    }
}
