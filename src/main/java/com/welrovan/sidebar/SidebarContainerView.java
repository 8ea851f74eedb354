/*
 * Assembles the sidebar in createView: it inflates the container, fills a four-column tool grid
 * from buildTools, then creates the four sections, each of which adds itself to the sections
 * group, and applies their visibility from sidebar_pref. showSectionSettings lets the user toggle
 * sections and reapplies the prefs when its dialog closes. applySectionPrefs needs the sections
 * that createView makes, while refreshTools and destroy do nothing before it has run.
 */
package com.welrovan.sidebar;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.provider.AlarmClock;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.welrovan.oreo.R;

import java.util.ArrayList;
import java.util.Arrays;

import sidebar.SidebarConfigAdapter;
import sidebar.ToolsAdapter;

/**
 * Builds the sliding menu's content: a ScrollView around {@link #contentView}, which holds the tool
 * grid, the sections (favorites, memory clean, battery, storage; each shown unless its sidebar_pref
 * key is false) and the entry to the section settings.
 */
public class SidebarContainerView {
    /** Sidebar tools after the five fixed ones: the apps handling these actions (settings, clock). */
    private static final String[] APP_TOOL_ACTIONS = {Settings.ACTION_SETTINGS, AlarmClock.ACTION_SHOW_ALARMS};

    /**
     * Used for every inflation, package query, prefs read and the settings dialog.
     */
    private final Context context;
    private final ViewGroup parent;

    /** The content view, the only child of the sidebar's ScrollView. */
    public View contentView;
    public FavoritesSection favoritesSection;
    public MemorySection memorySection;
    public BatterySection batterySection;
    public StorageSection storageSection;
    /**
     * Null until createView runs, which is why refreshTools checks it.
     */
    private ToolsAdapter toolsAdapter;

    public SidebarContainerView(Context context, ViewGroup parent) {
        this.context = context;
        this.parent = parent;
    }

    /** Inflates the sidebar and returns its root, the ScrollView. */
    public View createView() {
        // attachToRoot is false: parent only supplies layout params, and the caller adds the
        // returned root.
        View root = LayoutInflater.from(context).inflate(R.layout.sidebar_container, parent, false);
        contentView = root.findViewById(R.id.sidebar_content);
        RecyclerView tools = root.findViewById(R.id.sidebar_tools);
        tools.setLayoutManager(new GridLayoutManager(context, 4));
        // Lets the grid scroll with the enclosing ScrollView instead of handling flings itself.
        tools.setNestedScrollingEnabled(false);
        toolsAdapter = new ToolsAdapter(context, buildTools());
        tools.setAdapter(toolsAdapter);
        // Set only after the adapter holds the tools; nothing here sets it back to false.
        BubbleTextView.isLoaded = true;

        ViewGroup sections = root.findViewById(R.id.sidebar_sections);
        // Each section adds itself to sections in its constructor, so this order is the order on
        // screen.
        favoritesSection = new FavoritesSection(context, sections);
        memorySection = new MemorySection(context, sections);
        batterySection = new BatterySection(context, sections);
        storageSection = new StorageSection(context, sections);
        // Must come after all four sections exist, because it touches each section's view.
        applySectionPrefs();
        root.findViewById(R.id.sidebar_settings).setOnClickListener(v -> showSectionSettings());
        return root;
    }

    /** Repaints the tools (eye protection, ringer), whose state may have changed while the menu was shut. */
    public void refreshTools() {
        if (toolsAdapter != null) toolsAdapter.refresh();
    }

    /** Teardown when the sidebar's fragment is destroyed. */
    public void destroy(Context context) {
        // Only the battery section holds a receiver; pass the context it was registered with,
        // which is the one given to the constructor.
        if (batterySection != null) batterySection.unregister(context);
    }

    /** Shows each section unless its key in sidebar_pref is false (the keys SidebarConfigAdapter writes). */
    void applySectionPrefs() {
        // Missing keys read as true, so a fresh install shows every section.
        SharedPreferences prefs = context.getSharedPreferences("sidebar_pref", Context.MODE_PRIVATE);
        favoritesSection.view.setVisibility(prefs.getBoolean("showFavorites", true) ? View.VISIBLE : View.GONE);
        memorySection.view.setVisibility(prefs.getBoolean("showMemoryClean", true) ? View.VISIBLE : View.GONE);
        batterySection.view.setVisibility(prefs.getBoolean("showBatteryManage", true) ? View.VISIBLE : View.GONE);
        storageSection.view.setVisibility(prefs.getBoolean("showStorageManage", true) ? View.VISIBLE : View.GONE);
    }

    /** Lists the sections with their eye toggles; closing the dialog applies the choices. */
    void showSectionSettings() {
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        ArrayList<String> titles = new ArrayList<>(Arrays.asList(context.getResources().getStringArray(R.array.sidebar_sections)));
        // SidebarConfigAdapter writes the choices; they take effect only through applySectionPrefs
        // on dismiss.
        list.setAdapter(new SidebarConfigAdapter(titles, list));
        new MaterialAlertDialogBuilder(context)
                .setTitle(R.string.sidebar_settings)
                .setView(list)
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(dialog -> applySectionPrefs())
                .show();
    }

    /** Music, camera, calculator, ringer, eye protection, then the app tools found on the device. */
    private ArrayList<BubbleTextView> buildTools() {
        ArrayList<BubbleTextView> items = new ArrayList<>();
        // The five fixed tools share one icon and carry no tag, unlike the app tools added below.
        int[] labels = {R.string.sidebar_tool_music, R.string.sidebar_tool_camera, R.string.sidebar_tool_calculator,
                R.string.sidebar_tool_ringer, R.string.sidebar_tool_eye_protection};
        for (int label : labels) {
            items.add(newItem(context, context.getString(label), ContextCompat.getDrawable(context, R.drawable.sidebar_tool_icon)));
        }
        PackageManager pm = context.getPackageManager();
        for (String action : APP_TOOL_ACTIONS) {
            // Null when no installed activity handles the action; the tool is then skipped.
            ResolveInfo handler = pm.resolveActivity(new Intent(action), 0);
            if (handler == null) continue;
            // The handler's package may have no launcher activity; then it is skipped as well.
            Intent launch = pm.getLaunchIntentForPackage(handler.activityInfo.packageName);
            if (launch == null) continue;
            BubbleTextView item = newItem(context, handler.activityInfo.applicationInfo.loadLabel(pm),
                    handler.activityInfo.applicationInfo.loadIcon(pm));
            // The tag is the package's launch component, which can differ from the activity that
            // handles the action.
            item.setTag(launch.getComponent());
            items.add(item);
        }
        return items;
    }

    /** A sidebar item: the label with the icon on top, sized to the sidebar's icon size. */
    static BubbleTextView newItem(Context context, CharSequence label, Drawable icon) {
        BubbleTextView item = new BubbleTextView(context);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to a square
        // of sidebar_icon_size; with unset bounds the icon would not show.
        int size = context.getResources().getDimensionPixelSize(R.dimen.sidebar_icon_size);
        icon.setBounds(0, 0, size, size);
        item.setCompoundDrawables(null, icon, null, null);
        item.setText(label);
        return item;
    }
}
