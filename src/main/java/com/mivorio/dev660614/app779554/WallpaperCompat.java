/*
 * Static helpers for setting a wallpaper: whether the attach chooser is used, whether some
 * activity answers ACTION_SET_WALLPAPER, and starting that activity.
 */
package com.mivorio.dev660614.app779554;

import android.app.Activity;
import android.content.Intent;

/**
 * How a wallpaper is set where the ACTION_ATTACH_DATA chooser can't be used.
 */
final class WallpaperCompat {

    /**
     * The chooser, which lets the user crop the photo, is preferred on every version.
     */
    static boolean isChooserPreferred() {
        return true;
    }

    /**
     * Whether a wallpaper picker answers ACTION_SET_WALLPAPER.
     */
    static boolean hasFallbackHandler() {
        return new Intent(Intent.ACTION_SET_WALLPAPER)
                .resolveActivity(MivorioApplication.getInstance().getPackageManager()) != null;
    }

    static void handleFallback(final Activity activity) {
        // Starts the intent without checking, so call it only when hasFallbackHandler is true:
        // startActivity throws ActivityNotFoundException when nothing answers.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
