/*
 * Builds the apps drawer when inflated: a RecyclerView grid fed by AppsAdapter, or an
 * AppsCustomizePagedView when PREF_HORIZONTAL_DRAWER is true, in which case the most-used row is
 * hidden. loadApps queries the launchable activities, drops the hidden components and hands the
 * list to the shared AlphabeticalAppsList, which sorts it and calls onAppsUpdated back to redraw
 * whichever view exists. onAppLaunched keeps launch counts in their own private preference file,
 * and updateMostApps reads them to fill the predicted apps. The container listens to the default
 * preferences only while attached, so a change to the hidden-apps key reloads the list.
 */
package com.torrovex.launcher.allapps;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrovex.launcher.AppInfo;
import com.torrovex.launcher.BubbleTextView;
import com.torrovex.launcher.allapps.horizontal.AppsCustomizePagedView;
import com.torrovex.launcher.setting.LauncherPrefs;
import com.torrovex.launcher.setting.SettingsActivity;
import com.torrovex.launcher.util.TaskExecutor;
import com.welrovan.auto.wallpaper.gallery.GalleryTask;
import com.welrovan.oreo.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import app.theme.adapter.SortComparator;

/**
 * The apps drawer: the most used apps in a row on top, then every installed app, in a vertical
 * grid or, with the horizontal drawer, in pages. The hidden apps are left out.
 */
public class AllAppsContainerView extends LinearLayout implements SharedPreferences.OnSharedPreferenceChangeListener {
    /** Default-preferences key of the drawer layout: true for pages, false for the vertical grid. */
    public static final String PREF_HORIZONTAL_DRAWER = "pref_horizontal_drawer";
    /**
     * Name of a separate private preference file that holds one integer launch count per flattened
     * component name; it is not the default preferences used for the settings.
     */
    private static final String PREFS_LAUNCH_COUNTS = "app_launch_counts";
    /** How recent an install must be to carry the new-install mark. */
    private static final long NEW_INSTALL_WINDOW = 2 * 24 * 60 * 60 * 1000L;

    /**
     * Static, so every instance shares it; each inflation sets it again from the preference, and
     * onSharedPreferenceChanged does not watch this key, so a new value takes effect only at the
     * next inflation.
     */
    public static boolean mIsHorizontalDrawer;
    /**
     * Given this container so the list can call onAppsUpdated after setApps and
     * setNewInstallAppsComponents; onAppsUpdated checks both views for null, so a callback before
     * a view exists does nothing.
     */
    public final AlphabeticalAppsList mApps = new AlphabeticalAppsList(this);
    /** The paged drawer; null with the vertical grid. */
    public AppsCustomizePagedView mAppsCustomizePagedView;
    private LinearLayout mMostAppsRow;
    /**
     * Set only in the vertical layout; with the paged drawer it stays null.
     */
    private RecyclerView.Adapter<RecyclerView.ViewHolder> mAdapter;

    public AllAppsContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mMostAppsRow = findViewById(R.id.most_apps_row);
        // The layout is chosen once, here; when the key is absent the vertical grid is used.
        mIsHorizontalDrawer = PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean(PREF_HORIZONTAL_DRAWER, false);
        // Zero height with weight 1 gives the drawer the height that the other children leave.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f);
        if (mIsHorizontalDrawer) {
            // The pages show the suggestions first, in place of the row
            mMostAppsRow.setVisibility(GONE);
            mAppsCustomizePagedView = new AppsCustomizePagedView(getContext(), null);
            addView(mAppsCustomizePagedView, lp);
            // Returning here skips the RecyclerView, so mAdapter stays null in this mode.
            return;
        }
        RecyclerView recyclerView = new RecyclerView(getContext());
        // The column count comes from cell_count_x, the same count that caps the most-apps row and
        // sets the pages' columns.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), getResources().getInteger(R.integer.cell_count_x)));
        mAdapter = new AppsAdapter();
        recyclerView.setAdapter(mAdapter);
        addView(recyclerView, lp);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the unregister in onDetachedFromWindow, so only an attached drawer reacts to
        // preference changes.
        PreferenceManager.getDefaultSharedPreferences(getContext()).registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        PreferenceManager.getDefaultSharedPreferences(getContext()).unregisterOnSharedPreferenceChangeListener(this);
        super.onDetachedFromWindow();
    }

    /**
     * Reloads the apps when the hidden apps change in the settings.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        if (LauncherPrefs.PREF_HIDDEN_APPS.equals(key)) {
            loadApps();
        }
    }

    /**
     * Loads the apps that have a launcher entry, except the hidden ones.
     */
    public void loadApps() {
        PackageManager pm = getContext().getPackageManager();
        // An empty set when the key is absent, so with nothing hidden every app passes the check
        // below.
        Set<String> hidden = LauncherPrefs.getStringSet(getContext(), LauncherPrefs.PREF_HIDDEN_APPS);
        ArrayList<AppInfo> apps = new ArrayList<>();
        for (ResolveInfo ri : SettingsActivity.getLaunchableApps(getContext())) {
            // Matches the same flattened component string that chooseHiddenApps stores, so hiding
            // works per activity, not per package.
            if (hidden.contains(new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name).flattenToString())) {
                continue;
            }
            // Stays 0 when the lookup fails; 0 is always older than the cutoff in
            // updateNewInstalls, so such an app never gets the new-install mark.
            long firstInstallTime = 0;
            try {
                firstInstallTime = pm.getPackageInfo(ri.activityInfo.packageName, 0).firstInstallTime;
            } catch (PackageManager.NameNotFoundException ignored) {
                // Uninstalled meanwhile: listed without an install time
            }
            apps.add(new AppInfo(new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name),
                    ri.loadLabel(pm), ri.loadIcon(pm), firstInstallTime));
        }
        // setApps sorts and calls onAppsUpdated, so the views redraw before the new-install marks
        // are computed again.
        mApps.setApps(apps);
        updateNewInstalls();
    }

    /**
     * Finds the apps installed within the last two days, newest first, off the main thread; then
     * marks them and refreshes the most used apps and the suggestions, on the main thread.
     */
    public void updateNewInstalls() {
        // A copy, so sorting on the worker thread never reorders the list that the adapter reads
        // on the main thread.
        ArrayList<AppInfo> apps = new ArrayList<>(mApps.getApps());
        TaskExecutor.execute(() -> {
            Collections.sort(apps, new SortComparator(2));
            ArrayList<ComponentName> components = new ArrayList<>();
            // Example: with now at 1,000,000,000,000 ms, since is 999,827,200,000; an app
            // installed at or after that instant is kept.
            long since = System.currentTimeMillis() - NEW_INSTALL_WINDOW;
            for (AppInfo app : apps) {
                if (app.firstInstallTime >= since) {
                    components.add(app.componentName);
                }
            }
            // post hands the GalleryTask to this view's main-thread queue, with this container,
            // the components in sorted order and 5.
            post(new GalleryTask(this, components, 5));
        });
    }

    /**
     * Counts a launch from the drawer, for the most used apps.
     */
    public void onAppLaunched(AppInfo app) {
        SharedPreferences counts = getContext().getSharedPreferences(PREFS_LAUNCH_COUNTS, Context.MODE_PRIVATE);
        String key = app.componentName.flattenToString();
        // A first launch reads the default 0 and stores 1; apply writes to disk in the background.
        counts.edit().putInt(key, counts.getInt(key, 0) + 1).apply();
    }

    /**
     * Rebuilds the most used apps (most launched first, apps never launched left out) and shows
     * them.
     */
    public void updateMostApps() {
        SharedPreferences counts = getContext().getSharedPreferences(PREFS_LAUNCH_COUNTS, Context.MODE_PRIVATE);
        ArrayList<AppInfo> used = new ArrayList<>();
        for (AppInfo app : mApps.getApps()) {
            // Apps never launched are left out, so the row may hold fewer than cell_count_x icons,
            // or none.
            if (counts.getInt(app.componentName.flattenToString(), 0) > 0) {
                used.add(app);
            }
        }
        // Descending by count, so counts 7, 2, 5 give 7, 5, 2; ArrayList.sort is stable, so equal
        // counts keep the label order of mApps.
        used.sort((a, b) -> counts.getInt(b.componentName.flattenToString(), 0) - counts.getInt(a.componentName.flattenToString(), 0));
        // Caps the list at one row: with cell_count_x 5 and 8 used apps, the first 5 are kept;
        // setPredictedApps copies the elements out of this subList view.
        List<AppInfo> most = used.subList(0, Math.min(used.size(), getResources().getInteger(R.integer.cell_count_x)));
        mApps.setPredictedApps(most);
        // In the paged mode the suggestions go to the pages, and the row, which is GONE, is left
        // alone.
        if (mAppsCustomizePagedView != null) {
            mAppsCustomizePagedView.updateSuggestAppInfos(mApps.getPredictedApps(), true);
            return;
        }
        // Cleared first, so calling this again replaces the icons instead of adding more.
        mMostAppsRow.removeAllViews();
        for (AppInfo app : mApps.getPredictedApps()) {
            // Zero width with equal weight splits the row's width evenly among however many apps
            // there are.
            mMostAppsRow.addView(createAppIcon(app, mMostAppsRow), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    /**
     * Shows the apps again after the list or the new-install marks changed.
     */
    void onAppsUpdated() {
        // The paged drawer rebuilds every page, even when only the marks changed; the grid only
        // rebinds its visible items.
        if (mAppsCustomizePagedView != null) {
            mAppsCustomizePagedView.setApps(mApps);
        } else if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * An icon for the app, with the new-install mark; a tap starts the app through the launcher.
     */
    public BubbleTextView createAppIcon(AppInfo app, ViewGroup parent) {
        // Inflated against the parent for its layout params but not attached; the caller adds it.
        BubbleTextView icon = (BubbleTextView) LayoutInflater.from(getContext()).inflate(R.layout.app_icon, parent, false);
        icon.applyFromApplicationInfo(app, mApps.isNewInstall(app));
        // The context is cast to OnClickListener, so the drawer must be inflated in a context that
        // implements it, or this throws ClassCastException.
        icon.setOnClickListener((OnClickListener) getContext());
        return icon;
    }

    /**
     * Reads mApps directly by position; changes reach it only through notifyDataSetChanged in
     * onAppsUpdated.
     */
    private class AppsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // An empty anonymous subclass, because ViewHolder is abstract; it only carries the
            // inflated icon.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.app_icon, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            AppInfo app = mApps.getApps().get(position);
            BubbleTextView icon = (BubbleTextView) holder.itemView;
            // Every bind sets the icon, text and mark again, so a recycled view never keeps a
            // previous app.
            icon.applyFromApplicationInfo(app, mApps.isNewInstall(app));
            icon.setOnClickListener((OnClickListener) getContext());
        }

        @Override
        public int getItemCount() {
            return mApps.getApps().size();
        }
    }
}
