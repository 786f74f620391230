/*
 * Base class of the app's screens. onCreate sets the theme, and subclasses then call
 * setUpActivity, which asks the abstract methods for the content view and the title and, when
 * isDetailActivity is true, enables the up button. isOptionEnabled can turn the menu off, and
 * every item goes through MenuHandler first.
 */
package com.mivorio.dev660614.app779554;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Base of the app's screens: applies the screen's theme, then setUpActivity sets its content view,
 * its title and, on a detail screen, the up button.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * Tells whether the named helper is switched on for an activity; "none" switches it off.
     */
    public static class ActivityHelper {
        public boolean isEnabled(final Activity activity, final String helperName) {
            // The activity is not consulted: any name but "none" counts as enabled, and so does a
            // null name.
            return !"none".equals(helperName);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate, which builds the window from it.
        setTheme(getThemeResource());
        super.onCreate(savedInstanceState);
    }

    protected void setUpActivity() {
        // The content view comes first, so the title and action bar calls act on a screen that has
        // its views.
        setActivityContentView();
        setTitle(getActivityTitle());
        // A theme without an action bar gives null here, and the up button is then skipped.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null && isDetailActivity()) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    public String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    protected boolean isDetailActivity() {
        return false;
    }

    protected boolean isOptionEnabled() {
        return true;
    }

    protected int getThemeResource() {
        // Detail screens get their own style; every other screen uses AppTheme.
        return isDetailActivity() ? R.style.DetailOverrides_UnpinnedNoImage : R.style.AppTheme;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // With options off, super is never called and false is returned, so no menu is shown.
        return isOptionEnabled() && super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // MenuHandler sees each item first; only an item that it does not consume reaches the
        // framework.
        return MenuHandler.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
    }

    protected abstract String getActivityType();

    protected abstract String getActivityTitle();

    protected abstract boolean isHelperEnabled();

    protected abstract void setActivityContentView();
}
