package com.mivorio.dev660614.app779554;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad network, which is not part of this project: it never has an ad to show.
 * A banner is never filled, and the interstitial never loads, so show runs its action at once.
 */
final class AdNetwork {

    static boolean loadBanner(final Activity activity, final LinearLayout adLayout, final AdSettings.Placement placement) {
        return false;
    }

    static final class Interstitial extends InterstitialHelperBase {
        @Override
        protected boolean load(final Activity activity) {
            return false;
        }

        @Override
        protected boolean isLoaded() {
            return false;
        }

        @Override
        protected int getActionTiming() {
            return ActionTiming.ON_FINISH;
        }

        @Override
        protected void destroy() {
        }

        @Override
        protected boolean showAd() {
            return false;
        }
    }
}
