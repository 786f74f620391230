/*
 * Static menu logic that the screens share: a screen's index in the list of screen classes, and
 * handling of the up button.
 */
package com.mivorio.dev660614.app779554;

import android.app.Activity;
import android.view.MenuItem;

import java.util.Arrays;

/**
 * The menu items that every screen shares.
 */
final class MenuHandler {

    /**
     * The position of the activity's screen in the app's menu, the dashboard, or -1.
     */
    static int getMenuId(final Activity activity) {
        String[] activityNames = activity.getResources().getStringArray(R.array.activity_000_classes);
        // getLocalClassName gives the name relative to the package, which matches the array's
        // entries. An unlisted class yields -1, and a duplicate gives its first index.
        return Arrays.asList(activityNames).indexOf(activity.getLocalClassName());
    }

    /**
     * The up button, which only detail screens show, goes back.
     */
    static boolean handleOptionsItem(final Activity activity, final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            activity.onBackPressed();
            // Returning true consumes the item, so the activity's own handling does not also run.
            return true;
        }
        return false;
    }
}
