/*
 * A LinearLayout that, on each refresh, asks ActivityManager for the memory totals and writes the
 * used share as a whole percent into its section_value child.
 */
package com.welrovan.sidebar;

import android.app.ActivityManager;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrovan.oreo.R;

/**
 * The "memory clean" section's view: shows how much memory is in use.
 */
public class MemoryView extends LinearLayout {

    public MemoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Re-reads the memory figures. */
    public void refresh() {
        ActivityManager am = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        // Used percent, rounded down: a total of 4000 with 1000 available gives 3000 * 100 / 4000
        // = 75; a zero total shows 0.
        long used = info.totalMem > 0 ? (info.totalMem - info.availMem) * 100 / info.totalMem : 0;
        // The child must already exist under this layout, so refresh works only after inflation
        // has added it.
        TextView value = findViewById(R.id.section_value);
        value.setText(getContext().getString(R.string.sidebar_memory_used, used));
    }
}
