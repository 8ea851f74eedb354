package com.torrovex.launcher.setting;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.torrovex.launcher.HideAppsShowActivity;
import com.torrovex.launcher.appbadge.BadgeAppListAdapter;
import com.torrovex.launcher.setting.fragment.AboutPreFragment;
import com.welrovan.oreo.R;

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
        findViewById(R.id.settings_app_badges).setOnClickListener(v -> showBadgeApps());
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.settings_about, new AboutPreFragment()).commit();
        }
    }

    /** Lists the launchable apps, each with its badge switch. */
    private void showBadgeApps() {
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new BadgeAppListAdapter(this, getPackageManager().queryIntentActivities(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0)));
        new MaterialAlertDialogBuilder(this).setTitle(R.string.settings_app_badges).setView(list).show();
    }
}
