package com.lanvomex.utils;

import android.content.Context;

public class Density {
    /** dp to pixels on this screen, rounded. */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
