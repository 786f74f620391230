/*
 * Builds the dashboard grid. onCreate applies the theme, sets the layout and title, then fills the
 * recycler with one tile per entry of getDashboardActivityNames. Each tile turns its name into an
 * explicit intent and shows the label that the target activity declares. A tap opens the screen
 * through ActivityLauncher, so the interstitial decides when the screen starts.
 */
package com.mivorio.dev660614.app779554;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The dashboard: a grid with a tile for each of the app's screens; a tap on a tile opens it.
 */
public abstract class MivorioRecyclerActivity extends MivorioActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must follow super.onCreate, which sets the theme, and must precede findViewById, because
        // it sets the content view that holds the recycler.
        setUpActivity();
        RecyclerView recyclerView = findViewById(R.id.recycler);
        // 3 is the starting span count; the dashboard test shows the manager changing it after the
        // grid is laid out, on screens that are not small.
        recyclerView.setLayoutManager(new ColumnGridLayoutManager(this, 3));
        recyclerView.setAdapter(new DashboardAdapter(getDashboardActivityNames()));
    }

    /**
     * The dashboard's screens, each named by its class relative to the package.
     */
    public String[] getDashboardActivityNames() {
        // Subclasses can override this to list other screens; the tests list the dashboard itself
        // this way.
        return getActivityClasses();
    }

    @Override
    protected void setActivityContentView() {
        setContentView(R.layout.dashboard_main);
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.app_name);
    }

    private final class DashboardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final String[] activityNames;

        DashboardAdapter(final String[] activityNames) {
            this.activityNames = activityNames;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            View tile = LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_tile, parent, false);
            // ViewHolder is abstract, so an empty anonymous subclass wraps the inflated tile.
            return new RecyclerView.ViewHolder(tile) { };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            // Names are relative: "Gallery144592" becomes the package name plus ".Gallery144592".
            // Each name must be an activity that the package manager resolves, because its label
            // is read next.
            final Intent intent = new Intent().setClassName(MivorioRecyclerActivity.this,
                    getPackageName() + "." + activityNames[position]);
            TextView tile = (TextView) holder.itemView;
            // The tile shows the target's declared label; the test reads "Photos" for
            // Gallery144592.
            tile.setText(intent.resolveActivityInfo(getPackageManager(), 0).loadLabel(getPackageManager()));
            tile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // Each bind sets a new listener that replaces the recycled view's old one, so
                    // a tap opens the screen of the current position.
                    ActivityLauncher.start(MivorioRecyclerActivity.this, intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return activityNames.length;
        }
    }
}
