package com.jaeger.library;

import android.app.Activity;
import android.graphics.Color;

/**
 * Stand-in for StatusBarUtil (not served here): colours the status bar.
 */
public class StatusBarUtil {

    /** The status bar in color, darkened by statusBarAlpha (0 keeps it, 255 makes it black). */
    public static void setColor(Activity activity, int color, int statusBarAlpha) {
        float keep = 1 - statusBarAlpha / 255f;
        activity.getWindow().setStatusBarColor(Color.rgb((int) (Color.red(color) * keep),
                (int) (Color.green(color) * keep), (int) (Color.blue(color) * keep)));
    }
}
