/*
 * Constants for the moment the interstitial helper runs its action; an interstitial's
 * getActionTiming returns one of them.
 */
package com.mivorio.dev660614.app779554;

/**
 * When InterstitialHelperBase.show runs its action: before the ad, right after showing it, when it
 * is displayed, or when it is finished.
 */
final class ActionTiming {
    /**
     * The action runs before showAd, so it starts even while the ad is being shown.
     */
    static final int IMMEDIATE = 0;
    static final int AFTER_SHOW = 1;
    static final int ON_DISPLAY = 2;
    /**
     * The action waits for onAdFinished, the last of the ad's callbacks.
     */
    static final int ON_FINISH = 3;
}
