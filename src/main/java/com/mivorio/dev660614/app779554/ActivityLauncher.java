/*
 * Starts a screen by handing the launch to the shared interstitial as its action.
 */
package com.mivorio.dev660614.app779554;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the app's screens around an interstitial ad.
 */
final class ActivityLauncher {

    /**
     * The screen opens at the interstitial's ActionTiming, not necessarily at once; with IMMEDIATE
     * it starts before the ad shows.
     */
    static void start(final Activity activity, final Intent intent) {
        AdHelper.getInterstitial(activity).show(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
    }
}
