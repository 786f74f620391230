/*
 * Keeps one interstitial in a static field that every screen shares. getInterstitial creates and
 * loads it on first request, onInterstitialHandled marks it used, and the next onActivityCreated
 * destroys it so that the following request builds a new one. Banners are placed per layout and
 * are not kept.
 */
package com.mivorio.dev660614.app779554;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Places the ad network's banners and keeps its interstitial.
 */
final class AdHelper {

    private static InterstitialHelperBase interstitial;
    /**
     * Set once the current interstitial has done its job, and read and cleared only in
     * onActivityCreated.
     */
    private static boolean interstitialHandled;

    /**
     * Fills the screen's ad slot, or hides it when the network has no banner for it.
     */
    static void setupBanner(final Activity activity, final LinearLayout adLayout, final AdSettings.Placement placement) {
        if (adLayout != null) {
            boolean filled = AdNetwork.loadBanner(activity, adLayout, placement);
            // GONE rather than INVISIBLE, so an empty slot takes no room in the layout.
            adLayout.setVisibility(filled ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The interstitial for the next launch, loaded when first asked for.
     */
    static InterstitialHelperBase getInterstitial(final Activity activity) {
        if (interstitial == null) {
            interstitial = new AdNetwork.Interstitial();
            // The ad loads with the activity that asks first; later callers get the same object
            // whatever activity they pass.
            interstitial.load(activity);
        }
        return interstitial;
    }

    static void onInterstitialHandled() {
        interstitialHandled = true;
    }

    /**
     * An interstitial is shown once: a new screen drops one that has been handled, so that the
     * next launch loads a fresh one.
     */
    static void onActivityCreated() {
        if (interstitialHandled && interstitial != null) {
            interstitial.destroy();
            interstitial = null;
        }
        // Cleared on every new screen, so a handled mark counts only until the next screen is
        // created.
        interstitialHandled = false;
    }
}
