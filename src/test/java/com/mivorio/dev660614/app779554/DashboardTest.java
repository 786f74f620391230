/*
 * Robolectric tests of the dashboard screens and the interstitial. They build MainActivity to
 * check its single tile, its hidden ad slot, its share item and its grid. ListedDashboard shows
 * how the selected index follows the action bar. The tests drive ColumnGridLayoutManager directly
 * to watch its span count follow width and screen size, and RecordingInterstitial fixes the order
 * in which show, display and finish run the action.
 */
package com.mivorio.dev660614.app779554;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    @Test
    public void tileOpensItsScreen() {
        // setup runs create, start and resume, so the grid has laid out its tiles before the
        // asserts.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recycler);
        TextView tile = (TextView) grid.getChildAt(0);
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals("Photos", tile.getText().toString());
        // The test expects the content ad slot to take no room on this screen.
        assertEquals(View.GONE, activity.findViewById(R.id.contentAdLayout).getVisibility());

        tile.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The started intent names the full class built from the tile's relative name.
        assertEquals(Gallery144592.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void shareItemSharesTheApp() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // clickMenuItem returns whether the activity handled the item; MenuHandler consumes only
        // home, so the share item is handled elsewhere.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.share));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The package name is one of the share text's format arguments.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(activity.getPackageName()));
    }

    /** A dashboard listed among the dashboard's screens, whose action bar may be hidden. */
    public static class ListedDashboard extends MainActivity {
        /**
         * Static, so each test sets it before Robolectric creates the activity.
         */
        static boolean hideActionBar;

        @Override
        public String[] getDashboardActivityNames() {
            // The dashboard lists itself second, by its relative name with "$" for the nested
            // class, so its own index is 1.
            return new String[] {"Gallery144592", "DashboardTest$ListedDashboard"};
        }

        @Override
        protected boolean shouldHideActionBar() {
            return hideActionBar;
        }
    }

    @Test
    public void selectedIndexAndHiddenActionBar() {
        // MainActivity does not list itself among its screens, so no tile is selected.
        assertEquals(-1, Robolectric.buildActivity(MainActivity.class).setup().get().selectedIndex);

        ListedDashboard.hideActionBar = false;
        ListedDashboard shown = Robolectric.buildActivity(ListedDashboard.class).setup().get();
        // With the action bar shown, the dashboard marks its own position in the list.
        assertEquals(1, shown.selectedIndex);
        assertTrue(shown.getSupportActionBar().isShowing());

        ListedDashboard.hideActionBar = true;
        ListedDashboard hidden = Robolectric.buildActivity(ListedDashboard.class).setup().get();
        // With the action bar hidden, the test expects no selection even though the screen is
        // listed.
        assertEquals(-1, hidden.selectedIndex);
        assertFalse(hidden.getSupportActionBar().isShowing());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void spanCountFollowsTheWidthOnceLaidOut() {
        RecyclerView recyclerView = new RecyclerView(RuntimeEnvironment.getApplication());
        // At xhdpi the target grid width is 1200 px, so the 3 given here aims at 400 px columns.
        ColumnGridLayoutManager layoutManager = new ColumnGridLayoutManager(recyclerView.getContext(), 3);
        recyclerView.setLayoutManager(layoutManager);
        // Not laid out yet: the span count waits for the next global layout.
        layoutManager.onAttachedToWindow(recyclerView);
        assertEquals(3, layoutManager.getSpanCount());
        // A target column of 1200 / 3 = 400 px: 1920 px fits 5 columns of 384 best.
        recyclerView.layout(0, 0, 1920, 1000);
        // Runs by hand the global layout callback that a real window would send after layout.
        recyclerView.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(5, layoutManager.getSpanCount());
        // Attached again, it still aims at the constructor's 400 px columns.
        layoutManager.onAttachedToWindow(recyclerView);
        assertEquals(5, layoutManager.getSpanCount());
    }

    @Test
    @Config(qualifiers = "small")
    public void smallScreenKeepsTheSpanCount() {
        RecyclerView recyclerView = new RecyclerView(RuntimeEnvironment.getApplication());
        GridLayoutManager layoutManager = new ColumnGridLayoutManager(recyclerView.getContext(), 3);
        // Laid out before attach, unlike the xhdpi test, so the width is already known; the small
        // size alone keeps 3.
        recyclerView.layout(0, 0, 1920, 1000);
        layoutManager.onAttachedToWindow(recyclerView);
        // canFitColumns is false on a small screen, so the 1920 px width is not used.
        assertEquals(3, layoutManager.getSpanCount());
    }

    @Test
    public void detachedGridDropsItsAdapter() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recycler);
        ((ViewGroup) grid.getParent()).removeView(grid);
        // Removing the grid from its parent detaches it, and the test expects the adapter to be
        // released then.
        assertNull(grid.getAdapter());
    }

    /** An interstitial whose ad is shown, and which records when the action runs. */
    static final class RecordingInterstitial extends InterstitialHelperBase {
        /**
         * The action and the simulated callbacks both add to this list, so its order is the order
         * of events.
         */
        final List<String> events = new ArrayList<>();
        final int timing;

        RecordingInterstitial(final int timing) {
            this.timing = timing;
        }

        /**
         * load and isLoaded report success, so show takes the path that shows the ad.
         */
        @Override protected boolean load(final Activity activity) { return true; }
        @Override protected boolean isLoaded() { return true; }
        @Override protected int getActionTiming() { return timing; }
        @Override protected void destroy() { }

        @Override
        protected boolean showAd() {
            // Marks where showAd runs within show.
            events.add("shown");
            return true;
        }

        /**
         * Calls the display and finish callbacks in the order the network would, each after a
         * marker, so the action's place in the list reveals its timing.
         */
        List<String> showDisplayFinish() {
            show(new Runnable() {
                @Override
                public void run() {
                    events.add("action");
                }
            });
            events.add("displayed");
            onAdDisplayed();
            events.add("finished");
            onAdFinished();
            return events;
        }
    }

    @Test
    public void actionRunsOnceAtItsTiming() {
        // Each expected list holds "action" once: onAdDisplayed and onAdFinished do not run it
        // again after its timing.
        assertEquals(Arrays.asList("action", "shown", "displayed", "finished"),
                new RecordingInterstitial(ActionTiming.IMMEDIATE).showDisplayFinish());
        assertEquals(Arrays.asList("shown", "action", "displayed", "finished"),
                new RecordingInterstitial(ActionTiming.AFTER_SHOW).showDisplayFinish());
        assertEquals(Arrays.asList("shown", "displayed", "action", "finished"),
                new RecordingInterstitial(ActionTiming.ON_DISPLAY).showDisplayFinish());
        assertEquals(Arrays.asList("shown", "displayed", "finished", "action"),
                new RecordingInterstitial(ActionTiming.ON_FINISH).showDisplayFinish());
    }
}
