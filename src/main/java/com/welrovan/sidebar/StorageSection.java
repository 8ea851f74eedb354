/*
 * Inflates a titled sidebar_section row and fills it with the free and total bytes of the data
 * partition, formatted for display; the constructor reads the figures once and refresh reads them
 * again.
 */
package com.welrovan.sidebar;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrovan.oreo.R;

/**
 * Sidebar section "storage": free and total internal storage.
 */
public final class StorageSection {
    /**
     * Kept for string lookup and size formatting in refresh.
     */
    private final Context context;
    public final View view;

    public StorageSection(Context context, ViewGroup parent) {
        this.context = context;
        view = LayoutInflater.from(context).inflate(R.layout.sidebar_section, parent, false);
        ((TextView) view.findViewById(R.id.section_title)).setText(R.string.sidebar_section_storage);
        refresh();
        parent.addView(view);
    }

    /** Re-reads the storage figures. */
    public void refresh() {
        // The data directory's file system, which is internal storage; StatFs takes its snapshot
        // when constructed, so each refresh makes a new one.
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        TextView value = view.findViewById(R.id.section_value);
        // Free space comes first, then total, in the order sidebar_storage_free takes them;
        // formatShortFileSize rounds to short units such as 12 GB.
        value.setText(context.getString(R.string.sidebar_storage_free,
                Formatter.formatShortFileSize(context, stat.getAvailableBytes()),
                Formatter.formatShortFileSize(context, stat.getTotalBytes())));
    }
}
