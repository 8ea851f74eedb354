/*
 * Carries a custom widget the user has picked but not yet placed, titled with the widget's label
 * and sized by the cells it needs; getCustomWidgets builds the fixed list offered for adding.
 */
package com.torrovex.launcher;

import java.util.ArrayList;

import launcher.widget.DigitalClockWidget;

/**
 * An item picked to be added, not yet placed: a custom widget with the cells it needs.
 */
public class PendingAddItemInfo extends ItemInfo {
    public final CustomAppWidget customWidget;

    public PendingAddItemInfo(CustomAppWidget customWidget, int spanX, int spanY) {
        this.customWidget = customWidget;
        this.title = customWidget.getLabel();
        this.spanX = spanX;
        this.spanY = spanY;
    }

    /**
     * The custom widgets the launcher offers, each as a pending item.
     */
    public static ArrayList<PendingAddItemInfo> getCustomWidgets() {
        ArrayList<PendingAddItemInfo> widgets = new ArrayList<>();
        // Each call builds a fresh list and a new widget instance; the clock asks for four cells
        // across and one down.
        widgets.add(new PendingAddItemInfo(new DigitalClockWidget(), 4, 1));
        return widgets;
    }
}
