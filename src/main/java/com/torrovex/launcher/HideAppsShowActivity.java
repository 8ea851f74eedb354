package com.torrovex.launcher;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.welrovan.oreo.R;

/**
 * The hidden apps page: how to choose the apps to hide, and how to open them with a gesture.
 */
public class HideAppsShowActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hide_apps_show);
        findViewById(R.id.hide_apps_settings).setOnClickListener(new HideAppsShowActivity$2(this));
        findViewById(R.id.hide_apps_gesture).setOnClickListener(new HideAppsShowActivity$3(this));
    }
}
