package com.mivorio.dev623844.app721507;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

/** Screen measures for laying out the grid. */
public final class DisplayUtils {
    private DisplayUtils() {
    }

    /** Columns are recounted in landscape, where the grid is wider than the upright screen. */
    public static boolean shouldAdjustColumns(Context context) {
        // Only landscape counts; every other orientation keeps the given column count.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** The width of the screen held upright, in pixels. */
    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The shorter side is the upright width in either orientation, e.g. 320 from a 480x320
        // landscape screen.
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }
}
