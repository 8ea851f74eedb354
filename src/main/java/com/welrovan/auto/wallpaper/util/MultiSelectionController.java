/*
 * Holds the ids selected in a multi-select list and, after each change, reports whether selection
 * mode is on, meaning at least one id is selected. With no callbacks set, changes are silent.
 */
package com.welrovan.auto.wallpaper.util;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the set of selected item ids and tells its callbacks whether a selection exists.
 */
public final class MultiSelectionController {
    public interface Callbacks {
        void onSelectionChanged(boolean inSelectionMode, boolean fromUserInteraction);
    }

    private final Set<Long> selection = new HashSet<>();
    private Callbacks callbacks;

    public void setCallbacks(Callbacks callbacks) {
        this.callbacks = callbacks;
    }

    /** Adds the id when it is not selected, removes it when it is. */
    public void toggle(long id) {
        // remove returns false when the id was absent, so one lookup both deselects and decides
        // whether to add.
        if (!selection.remove(id)) {
            selection.add(id);
        }
        if (callbacks != null) {
            callbacks.onSelectionChanged(!selection.isEmpty(), true);
        }
    }

    public boolean isSelected(long id) {
        return selection.contains(id);
    }

    public Set<Long> getSelection() {
        // A copy, so callers can iterate it while toggles change the live set.
        return new HashSet<>(selection);
    }

    /** Clears the selection, as after the selected photos were removed or selection mode was left. */
    public void reset() {
        selection.clear();
        if (callbacks != null) {
            callbacks.onSelectionChanged(false, false);
        }
    }
}
