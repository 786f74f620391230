/*
 * Two screen measures for the grid: whether the screen is large enough to change a grid's span
 * count, and the target grid width in pixels.
 */
package com.mivorio.dev660614.app779554;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Screen facts that the grids are laid out by.
 */
final class DeviceUtils {

    /**
     * The width that a grid's span count is meant for.
     */
    private static final int TARGET_GRID_WIDTH_DP = 600;

    /**
     * Small screens keep a grid's span count as it is.
     */
    static boolean canFitColumns(final Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // The masked size is UNDEFINED (0), SMALL (1), NORMAL, LARGE or XLARGE, so this is true
        // from NORMAL up and false for small or undefined sizes.
        return size > Configuration.SCREENLAYOUT_SIZE_SMALL;
    }

    static int getTargetGridWidth(final Context context) {
        // Converts dp to pixels: at xhdpi (density 2), 600 dp is 1200 px, the width that the
        // dashboard test divides among its 3 columns.
        return Math.round(TARGET_GRID_WIDTH_DP * context.getResources().getDisplayMetrics().density);
    }
}
