/*
 * Holds a folder's shortcuts in order; add links each one back to the folder by setting its
 * container to the folder's id.
 */
package com.torrovex.launcher;

import java.util.ArrayList;

/**
 * A folder of shortcuts.
 */
public class FolderInfo extends ItemInfo {
    public final ArrayList<ShortcutInfo> contents = new ArrayList<>();

    /**
     * Puts the shortcut in this folder: its container becomes this folder's id.
     */
    public void add(ShortcutInfo item) {
        item.container = id;
        contents.add(item);
    }
}
