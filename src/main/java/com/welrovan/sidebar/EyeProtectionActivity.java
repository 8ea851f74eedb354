/*
 * Binds a switch and a seek bar to OverlayPrefs and drives the process-wide NormalPanelHelper. The
 * switch stores the on state and adds or removes the tint panel. Each seek bar move stores the
 * intensity and, while protection is on, recolours the panel.
 */
package com.welrovan.sidebar;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;

import com.welrovan.oreo.R;
import com.welrovan.sidebar.view.NormalPanelHelper;

import toolbox.OverlayPrefs;

/**
 * Eye protection settings (long press on the sidebar tool): on/off and the filter intensity.
 */
public class EyeProtectionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eye_protection);
        // The singleton, so this is the same instance, and the same panel, that any later
        // getInstance call returns.
        NormalPanelHelper panel = NormalPanelHelper.getInstance(this);

        CompoundButton toggle = findViewById(R.id.eye_protection_switch);
        // Set before the listener is attached, so restoring the saved state neither writes prefs
        // nor shows or hides the panel.
        toggle.setChecked(OverlayPrefs.isEyeProtectionOn(this));
        toggle.setOnCheckedChangeListener((button, on) -> {
            // Stored before show, so the setting is kept even when show cannot add the panel for
            // lack of overlay permission.
            OverlayPrefs.setEyeProtectionOn(this, on);
            if (on) {
                panel.show();
            } else {
                panel.hide();
            }
        });

        SeekBar intensity = findViewById(R.id.eye_protection_intensity);
        // Also restored before the listener exists, so the initial value is not written back.
        intensity.setProgress(OverlayPrefs.getIntensity(this));
        intensity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for user drags and programmatic changes alike, since fromUser is not
                // checked.
                OverlayPrefs.setIntensity(EyeProtectionActivity.this, progress);
                // Repaints the shown panel with the new colour.
                if (OverlayPrefs.isEyeProtectionOn(EyeProtectionActivity.this)) panel.show();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }
}
