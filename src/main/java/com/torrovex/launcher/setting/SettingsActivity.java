/*
 * Settings screen that wires three rows to actions: opening HideAppsShowActivity, a multi-choice
 * dialog that rewrites the hidden-apps set, and a dialog listing every launchable app with its
 * badge switch; AboutPreFragment fills the settings_about container. getLaunchableApps is static
 * and shared with the drawer, so the drawer and these dialogs list the same activities. The hidden
 * set is saved through LauncherPrefs, and an attached drawer hears the change and reloads.
 */
package com.torrovex.launcher.setting;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.torrovex.launcher.HideAppsShowActivity;
import com.torrovex.launcher.appbadge.BadgeAppListAdapter;
import com.torrovex.launcher.setting.fragment.AboutPreFragment;
import com.welrovan.oreo.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The launcher's settings: the hidden apps and app badges entries and the About section.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        findViewById(R.id.settings_hide_apps).setOnClickListener(
                v -> startActivity(new Intent(this, HideAppsShowActivity.class)));
        findViewById(R.id.settings_choose_hidden_apps).setOnClickListener(v -> chooseHiddenApps());
        findViewById(R.id.settings_app_badges).setOnClickListener(v -> showBadgeApps());
        // Only on first creation; after a recreate the fragment manager restores the fragment, and
        // adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.settings_about, new AboutPreFragment()).commit();
        }
    }

    /** The apps that have a launcher entry. */
    public static List<ResolveInfo> getLaunchableApps(Context context) {
        // Every activity with MAIN and LAUNCHER, so a package with two launcher activities appears
        // twice; the 0 flags add no extra filtering.
        return context.getPackageManager().queryIntentActivities(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0);
    }

    /** Lists the launchable apps, each with its badge switch. */
    private void showBadgeApps() {
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets the activity as its context, so onConfirmClick adds no new-task flag.
        list.setAdapter(new BadgeAppListAdapter(this, getLaunchableApps(this)));
        new MaterialAlertDialogBuilder(this).setTitle(R.string.settings_app_badges).setView(list).show();
    }

    /** Lists the launchable apps, checked when hidden; OK keeps the checked ones as the hidden apps. */
    private void chooseHiddenApps() {
        List<ResolveInfo> apps = getLaunchableApps(this);
        Set<String> hidden = LauncherPrefs.getStringSet(this, LauncherPrefs.PREF_HIDDEN_APPS);
        // Three arrays with the same index, so the dialog's which index picks the same app in all
        // three.
        CharSequence[] labels = new CharSequence[apps.size()];
        String[] components = new String[apps.size()];
        boolean[] checked = new boolean[apps.size()];
        for (int i = 0; i < labels.length; i++) {
            ResolveInfo ri = apps.get(i);
            labels[i] = ri.loadLabel(getPackageManager());
            components[i] = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name).flattenToString();
            // The first checks mirror the stored set; the listener below edits this array in
            // place, and Cancel writes nothing, so its edits are dropped.
            checked[i] = hidden.contains(components[i]);
        }
        new MaterialAlertDialogBuilder(this)
                .setTitle(R.string.hide_apps_settings)
                .setMultiChoiceItems(labels, checked, (dialog, which, isChecked) -> checked[which] = isChecked)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    // A new set, built only from apps still launchable, so hidden components that
                    // are gone drop out and the stored set itself is never modified.
                    Set<String> chosen = new HashSet<>();
                    for (int i = 0; i < checked.length; i++) {
                        if (checked[i]) {
                            chosen.add(components[i]);
                        }
                    }
                    // Replaces the whole set; when it differs from the stored one, the drawer's
                    // preference listener sees the key change and reloads.
                    LauncherPrefs.putStringSet(this, LauncherPrefs.PREF_HIDDEN_APPS, chosen);
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
