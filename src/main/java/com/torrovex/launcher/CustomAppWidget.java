/*
 * Lists what the launcher asks of such a widget: its preview, label, icon, layout, spans, resize
 * mode and whether it takes clicks.
 */
package com.torrovex.launcher;

/** A widget drawn by the launcher itself rather than by an app widget provider. */
public interface CustomAppWidget {
    boolean canResize();

    int getPreviewImage();

    String getLabel();

    void getIcon();

    int getWidgetLayout();

    void getSpanX();

    void getSpanY();

    void getMinSpanX();

    void getMinSpanY();

    void getResizeMode();

    boolean isClickable();
}
