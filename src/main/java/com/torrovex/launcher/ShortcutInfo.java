/*
 * Shortcut item data: the launch intent, icon bitmap, status bit flags and install progress. The
 * target component comes from the intent, and hasStatusFlag tests the status bits.
 */
package com.torrovex.launcher;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;

/**
 * An app shortcut on the workspace or in a folder.
 */
public class ShortcutInfo extends ItemInfo {
    /** The app is being restored and not yet installed. */
    public static final int FLAG_RESTORED_ICON = 1;
    /** The app is being installed automatically. */
    public static final int FLAG_AUTOINSTALL_ICON = 2;
    /** Either of the two: the icon is a promise until the install completes. */
    public static final int FLAG_PROMISE = FLAG_RESTORED_ICON | FLAG_AUTOINSTALL_ICON;

    public Intent intent;
    public Bitmap iconBitmap;
    public int status;
    /** Install progress of a promise item, 0 to 100. */
    public int installProgress;

    public boolean hasStatusFlag(int flag) {
        // True when any bit of flag is set. Example: status 1 tested with FLAG_PROMISE (3) gives 1
        // & 3 = 1, so true; status 0 gives false.
        return (status & flag) != 0;
    }

    @Override
    public ComponentName getTargetComponent() {
        // Null when there is no intent or the intent names no explicit component.
        return intent == null ? null : intent.getComponent();
    }
}
