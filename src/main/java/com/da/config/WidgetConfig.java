/*
 * Two yes-or-no questions that an implementation answers for its widget.
 */
package com.da.config;

/** Where a custom widget may appear. */
public interface WidgetConfig {
    boolean isVisibleOnHome();

    boolean isLocked();
}
