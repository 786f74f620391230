/*
 * Abstract base for the dashboard screens, which subclasses finish by answering
 * shouldHideActionBar and shouldShowAd. onCreate either hides the action bar or works out which
 * entry of the dashboard activity list this screen is. It then sets up a content banner when asked
 * to, and always notifies AdHelper. The options menu adds a share item that is handled here; every
 * other item goes first to MenuHandler and then to the superclass.
 */
package com.mivorio.dev660614.app779554;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

public abstract class DashboardActivity extends MivorioRecyclerActivity {

    /**
     * Position of this activity in getDashboardActivityNames(). It stays -1 when the action bar is
     * hidden or no name matches.
     */
    int selectedIndex = -1;
    private ImageView imageView;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        if (shouldHideActionBar()) {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        } else {
            if (selectedIndex == -1) {
                // Find this activity's position among the dashboard activities
                String[] dashboardClassArray = getDashboardActivityNames();
                String className = this.getClass().getName();
                String classPackageName = getPackageName() + ".";
                for (int index = 0, count = dashboardClassArray.length; index < count; index++) {
                    // The names are relative to the app package. With package "com.x.app", names
                    // {"Home", "Gallery"} and this class "com.x.app.Gallery", the match is at
                    // index 1.
                    if (className.equals(classPackageName + dashboardClassArray[index])) {
                        selectedIndex = index;
                        break;
                    }
                }
            }
        }

        if (shouldShowAd()) {
            LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
            AdHelper.setupBanner(this, contentAdLayout, AdSettings.Placement.CONTENT);
        }

        // Called whether or not a banner was set up.
        AdHelper.onActivityCreated();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        if (menuInflater != null) {
            menuInflater.inflate(R.menu.dashboard_options_menu, menu);
        }

        // Added in code after the menu resource is inflated, and always shown in the bar with a
        // share icon.
        MenuItem menuItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
        if (menuItem != null) {
            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            if (menuItem != null) {
                menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                menuItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        // The superclass result decides whether the menu is displayed.
        return super.onCreateOptionsMenu(menu);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops both drawables so the view no longer holds their bitmaps once the activity is
        // gone.
        if (imageView != null) {
            imageView.setImageDrawable(null);
            imageView.setBackgroundDrawable(null);
            imageView = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean result;

        switch (item.getItemId()) {
            case R.id.share:
                Intent sharingIntent = BuildFlags.createShareIntent(this);
                startActivity(sharingIntent);
                result = true;
                break;
            default:
                // Returns false only when both MenuHandler and the superclass decline the item.
                if (MenuHandler.handleOptionsItem(this, item) || super.onOptionsItemSelected(item)) {
                    result = true;
                } else {
                    result = false;
                }
                break;
        }

        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * When true, the action bar is hidden and the selectedIndex lookup is skipped.
     */
    protected abstract boolean shouldHideActionBar();

    protected abstract boolean shouldShowAd();

}
