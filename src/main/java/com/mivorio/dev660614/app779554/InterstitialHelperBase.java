/*
 * Base for interstitial ad helpers. Subclasses load and display the ad, while this class decides
 * when the caller's action runs relative to it, according to getActionTiming. show stores the
 * action and runs it at once for IMMEDIATE; if showAd reports no ad, or the timing is AFTER_SHOW,
 * it runs right after the show attempt. ON_DISPLAY and ON_FINISH wait for the subclass to call
 * onAdDisplayed or onAdFinished. runPendingAction clears the action once it has run, so each
 * stored action runs at most once, and AdHelper.onInterstitialHandled is notified on each of these
 * paths.
 */
package com.mivorio.dev660614.app779554;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase {
    protected abstract boolean load(Activity activity);

    protected abstract boolean isLoaded();

    protected abstract int getActionTiming();

    protected abstract void destroy();

    private Runnable pendingAction;
    boolean ready = true;
    public final boolean show(Runnable runnable) {
        pendingAction = runnable;
        if (getActionTiming() == ActionTiming.IMMEDIATE) {
            runPendingAction();
            AdHelper.onInterstitialHandled();
        }
        final boolean shown = showAd();
        if (!shown || getActionTiming() == ActionTiming.AFTER_SHOW) {
            runPendingAction();
            AdHelper.onInterstitialHandled();
        }
        return shown;
    }

    protected final void onAdFinished() {
        // ON_DISPLAY appears here too, so the action still runs if the display callback never
        // came; runPendingAction's null check keeps it from running twice.
        if (getActionTiming() == ActionTiming.ON_FINISH || getActionTiming() == ActionTiming.ON_DISPLAY) {
            runPendingAction();
        }
        AdHelper.onInterstitialHandled();
    }

    protected final void onAdDisplayed() {
        if (getActionTiming() == ActionTiming.ON_DISPLAY) {
            runPendingAction();
        }
        AdHelper.onInterstitialHandled();
    }

    /**
     * Nulled after running, so later callbacks for the same ad do nothing.
     */
    private void runPendingAction() {
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }

    protected abstract boolean showAd();

    protected void cleanup() { }

    /**
     * On a Paused status while awaitingAudio is set, keeps the intent's parcelable item in
     * pendingAudio and clears the flag, so only one item is captured per wait.
     */
    public static class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if ((intent != null) && ("".equals(intent.getAction()))) {
                final String state = intent.getStringExtra("");
                switch (AudioService.Status.valueOf(state)) {
                    case Paused: {
                        if (awaitingAudio) {
                            pendingAudio = intent.getParcelableExtra("");
                            awaitingAudio = false;
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Static state shared between the helpers and the receiver.
     */
    static boolean awaitingAudio;
    static AudioItem pendingAudio;
    static Context appContext;
    static AudioServiceReceiver audioReceiver;
}
