/*
 * Inflates a titled sidebar_section row, adds it to the parent and shows the battery percentage in
 * it. The constructor registers the receiver and uses the sticky intent that registration returns
 * for the first value. Every later battery broadcast goes through the same update, and unregister
 * ends the subscription.
 */
package com.welrovan.sidebar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrovan.oreo.R;

/**
 * Sidebar section "battery": the battery level, kept current by the battery broadcast.
 */
public final class BatterySection {
    /**
     * Read by SidebarContainerView.applySectionPrefs to show or hide the section.
     */
    final View view;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            update(intent);
        }
    };

    public BatterySection(Context context, ViewGroup parent) {
        view = LayoutInflater.from(context).inflate(R.layout.sidebar_section, parent, false);
        ((TextView) view.findViewById(R.id.section_title)).setText(R.string.sidebar_section_battery);
        // The battery broadcast is sticky, so registering returns the current level at once.
        update(context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED)));
        parent.addView(view);
    }

    private void update(Intent battery) {
        // Registration can return null when no battery broadcast has been stored yet; the text
        // then stays as inflated.
        if (battery == null) return;
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        TextView value = view.findViewById(R.id.section_value);
        // Integer percent from level and scale: a level of 45 on a scale of 50 gives 90; a scale
        // of 0 or less shows 0 instead of dividing by zero.
        value.setText(view.getContext().getString(R.string.sidebar_battery_level, scale > 0 ? level * 100 / scale : 0));
    }

    /** The section's view, or null while the section is hidden. */
    public View getVisibleView() {
        return view.getVisibility() == View.VISIBLE ? view : null;
    }

    /**
     * Call it once, with the context used in the constructor; unregistering a receiver that is not
     * registered throws IllegalArgumentException.
     */
    void unregister(Context context) {
        context.unregisterReceiver(receiver);
    }
}
