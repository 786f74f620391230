/*
 * Configures the dashboard for the launcher: action bar shown, ad shown, type "Dashboard" and the
 * helper switched off.
 */
package com.mivorio.dev660614.app779554;

/**
 * The launcher screen: the dashboard of the app's screens.
 */
public class MainActivity extends DashboardActivity {

    /**
     * One helper shared by every instance; isEnabled ignores its activity argument.
     */
    private static MivorioActivity.ActivityHelper activityHelper = new MivorioActivity.ActivityHelper();

    @Override
    protected boolean shouldHideActionBar() {
        return false;
    }

    @Override
    protected boolean shouldShowAd() {
        return true;
    }

    @Override
    protected String getActivityType() {
        return "Dashboard";
    }

    @Override
    protected boolean isHelperEnabled() {
        // Passing "none" makes isEnabled return false, so this screen always reports the helper
        // off.
        return activityHelper.isEnabled(this, "none");
    }
}
