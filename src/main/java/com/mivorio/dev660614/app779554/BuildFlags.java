/*
 * Static feature checks for the screens: a fixed restriction flag, whether the device takes a
 * wallpaper, and the chooser that shares the app.
 */
package com.mivorio.dev660614.app779554;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Build;

/**
 * What this build of the app, and the device it runs on, offer.
 */
final class BuildFlags {

    /**
     * This build is not restricted: it offers the wallpaper action.
     */
    static boolean isRestricted() {
        return false;
    }

    static boolean isWallpaperUnsupported() {
        // isWallpaperSupported exists only from API 23 (M), so older devices count as supporting
        // wallpapers. The check reads the application instance, so MivorioApplication.onCreate
        // must have run.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && !WallpaperManager.getInstance(MivorioApplication.getInstance()).isWallpaperSupported();
    }

    /**
     * A chooser that shares a link to the app.
     */
    static Intent createShareIntent(final Activity activity) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        // The text resource takes two format arguments: the app's name, then its package name,
        // which the share test looks for in the text.
        share.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_app_text,
                activity.getString(R.string.app_name), activity.getPackageName()));
        return Intent.createChooser(share, activity.getString(R.string.share_using));
    }
}
