/*
 * Fills the favorites row with up to MAX_APPS launcher activities of other packages, in the order
 * the package manager lists them, each built by SidebarContainerView.newItem. An item's tag holds
 * its ComponentName, and the click listener reads it back to start that activity in a new task.
 */
package com.welrovan.sidebar;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.welrovan.oreo.R;

import java.util.List;

/**
 * Sidebar section "favorites": a row of the first launchable apps; a tap starts the app.
 */
public final class FavoritesSection {
    private static final int MAX_APPS = 4;

    /**
     * Read by SidebarContainerView.applySectionPrefs to show or hide the section.
     */
    final View view;

    public FavoritesSection(Context context, ViewGroup parent) {
        view = LayoutInflater.from(context).inflate(R.layout.sidebar_favorites, parent, false);
        ViewGroup row = view.findViewById(R.id.section_row);
        PackageManager pm = context.getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> apps = pm.queryIntentActivities(launcher, 0);
        for (ResolveInfo app : apps) {
            // Counts the row's children before each add, so at most MAX_APPS are added: with ten
            // candidates the loop stops after the fourth.
            if (row.getChildCount() == MAX_APPS) break;
            // Skips every activity of this app's own package.
            if (app.activityInfo.packageName.equals(context.getPackageName())) continue;
            BubbleTextView item = SidebarContainerView.newItem(context, app.loadLabel(pm), app.loadIcon(pm));
            item.setTag(new ComponentName(app.activityInfo.packageName, app.activityInfo.name));
            // Copies the launcher intent (MAIN plus LAUNCHER) and adds NEW_TASK, because context
            // need not be an Activity.
            item.setOnClickListener(v -> context.startActivity(new Intent(launcher)
                    .setComponent((ComponentName) v.getTag())
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)));
            item.setTextColor(Color.WHITE);
            item.setGravity(Gravity.CENTER);
            item.setMaxLines(1);
            // A width of 0 with weight 1 splits the row evenly: three items get a third each.
            row.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        parent.addView(view);
    }

    /** The section's view, or null while the section is hidden. */
    public View getVisibleView() {
        return view.getVisibility() == View.VISIBLE ? view : null;
    }
}
