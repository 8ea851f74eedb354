/*
 * A plain TextView subclass for sidebar items, plus static helpers that start the music or
 * calculator app through a category selector intent and flip the ringer mode. selector adds
 * FLAG_ACTIVITY_NEW_TASK whenever the caller's context is not an Activity.
 */
package com.welrovan.sidebar;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.widget.TextView;
import android.widget.Toast;

import com.welrovan.oreo.R;

/**
 * A sidebar item: label plus top drawable (app items carry their ComponentName as tag). Also holds
 * the actions of the fixed tools.
 */
public class BubbleTextView extends TextView {
    /** Set once SidebarContainerView has built the tool list. */
    public static boolean isLoaded;

    public BubbleTextView(Context context) {
        super(context);
    }

    public BubbleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Opens the music app; throws when none is installed. */
    public static void openMusic(Context context) {
        // There is no catch here, unlike openCalculator, so ActivityNotFoundException reaches the
        // caller.
        context.startActivity(selector(context, Intent.CATEGORY_APP_MUSIC));
    }

    /** Opens the calculator, or shows the "cannot open" toast when none is installed. */
    public static void openCalculator(Context context) {
        try {
            context.startActivity(selector(context, Intent.CATEGORY_APP_CALCULATOR));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, context.getString(R.string.show_disable_open), Toast.LENGTH_SHORT).show();
        }
    }

    /** Switches the ringer between normal and vibrate (silent needs Do Not Disturb access). */
    public static void toggleRinger(Context context) {
        // Only two states are produced: normal becomes vibrate, and anything else, whether vibrate
        // or silent, becomes normal.
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
            audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        } else {
            audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        }
    }

    private static Intent selector(Context context, String category) {
        // A selector intent lets the system pick the app by category, such as the default
        // calculator, rather than by a named component.
        Intent intent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, category);
        // Starting an activity from a non-Activity context needs a new task; without the flag
        // startActivity throws.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
