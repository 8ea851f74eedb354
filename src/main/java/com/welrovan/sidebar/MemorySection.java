/*
 * Inflates sidebar_memory, whose root must be a MemoryView, reads the memory figures once and adds
 * the view to the parent; getVisibleView returns it only while it is visible.
 */
package com.welrovan.sidebar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welrovan.oreo.R;

/**
 * Sidebar section "memory clean".
 */
public final class MemorySection {
    public final MemoryView view;

    public MemorySection(Context context, ViewGroup parent) {
        // The cast throws ClassCastException if the layout's root is not a MemoryView.
        view = (MemoryView) LayoutInflater.from(context).inflate(R.layout.sidebar_memory, parent, false);
        view.refresh();
        parent.addView(view);
    }

    /** The section's view, or null while the section is hidden. */
    public MemoryView getVisibleView() {
        return view.getVisibility() == View.VISIBLE ? view : null;
    }
}
