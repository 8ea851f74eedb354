package com.torrovex.launcher.setting;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.torrovex.launcher.HideAppsShowActivity;
import com.torrovex.launcher.setting.fragment.AboutPreFragment;
import com.welrovan.oreo.R;

/**
 * The launcher's settings: the hidden apps entry and the About section.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        findViewById(R.id.settings_hide_apps).setOnClickListener(
                v -> startActivity(new Intent(this, HideAppsShowActivity.class)));
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.settings_about, new AboutPreFragment()).commit();
        }
    }
}
