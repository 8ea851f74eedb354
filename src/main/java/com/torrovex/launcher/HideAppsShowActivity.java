/*
 * Builds the hidden apps page. Two entries open confirmation dialogs through their listeners, and
 * a list shows every launchable app whose flattened component name is in the hidden apps
 * preference set. The list is built in onResume rather than onCreate, so it refreshes whenever the
 * page returns to the front. A tap starts the row's app through its launch intent, and an empty
 * list shows the empty view instead.
 */
package com.torrovex.launcher;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.torrovex.launcher.setting.LauncherPrefs;
import com.torrovex.launcher.setting.SettingsActivity;
import com.welrovan.oreo.R;

import java.util.ArrayList;
import java.util.Set;

/**
 * The hidden apps page: the hidden apps, how to choose the apps to hide, and how to open them
 * with a gesture.
 */
public class HideAppsShowActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hide_apps_show);
        findViewById(R.id.hide_apps_settings).setOnClickListener(new HideAppsSettingsClickListener(this));
        findViewById(R.id.hide_apps_gesture).setOnClickListener(new HideAppsGestureClickListener(this));
        ListView list = findViewById(R.id.hide_apps_list);
        // This view is shown in place of the list whenever the adapter has no rows.
        list.setEmptyView(findViewById(R.id.hide_apps_empty));
        // Each row's item is an AppInfo, so the intent built in its constructor is started
        // directly.
        list.setOnItemClickListener((parent, view, position, id) ->
                startActivity(((AppInfo) parent.getItemAtPosition(position)).intent));
    }

    @Override
    protected void onResume() {
        super.onResume();
        showHiddenApps();
    }

    /**
     * Lists the hidden apps with their icons and labels (a tap opens the app; with none, the page
     * says so), again on each return, as the settings may have changed them.
     */
    private void showHiddenApps() {
        PackageManager pm = getPackageManager();
        // The set holds flattened component names, the same form that is compared below.
        Set<String> hidden = LauncherPrefs.getStringSet(this, LauncherPrefs.PREF_HIDDEN_APPS);
        ArrayList<AppInfo> apps = new ArrayList<>();
        for (ResolveInfo ri : SettingsActivity.getLaunchableApps(this)) {
            ComponentName component = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
            // Matching is by the flattened package/class string, so a stored entry for an app that
            // is no longer launchable simply drops out.
            if (hidden.contains(component.flattenToString())) {
                // The install time is 0, as nothing on this page reads it.
                apps.add(new AppInfo(component, ri.loadLabel(pm), ri.loadIcon(pm), 0));
            }
        }
        int iconSize = getResources().getDimensionPixelSize(R.dimen.app_icon_size);
        ((ListView) findViewById(R.id.hide_apps_list)).setAdapter(new ArrayAdapter<AppInfo>(this, R.layout.hide_apps_item, apps) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                // The base adapter inflates or reuses the row layout, whose root must be a
                // TextView for this cast.
                TextView row = (TextView) super.getView(position, convertView, parent);
                AppInfo app = getItem(position);
                // The bounds must be set because setCompoundDrawablesRelative draws at them.
                app.icon.setBounds(0, 0, iconSize, iconSize);
                row.setCompoundDrawablesRelative(app.icon, null, null, null);
                row.setText(app.title);
                return row;
            }
        });
    }
}
