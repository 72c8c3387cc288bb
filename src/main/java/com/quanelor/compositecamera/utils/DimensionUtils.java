package com.quanelor.compositecamera.utils;

import android.content.Context;

/**
 * Converts density-independent sizes to pixels for the current display.
 */
public class DimensionUtils {

    // dp to px with the display density, rounded to the nearest pixel
    public static int dip2px(float dpValue, Context context) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds non-negative results, e.g. 11 dp at density 1.5 is
        // 16.5, which gives 17 px.
        return (int) (dpValue * scale + 0.5f);
    }
}
