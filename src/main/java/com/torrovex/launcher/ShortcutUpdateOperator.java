/*
 * Item operator run by Workspace.updateShortcuts that reapplies shortcut data to each shortcut
 * view whose item is in the set, including views inside folders. Before reapplying, it reads the
 * view's current top icon to learn whether a preload is still in progress and passes that
 * comparison to applyFromShortcutInfo.
 */
package com.torrovex.launcher;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.torrovex.launcher.graphics.PreloadIconDrawable;

import java.util.HashSet;

final class ShortcutUpdateOperator implements Workspace.ItemOperator
{
    final  HashSet updates;
    
    ShortcutUpdateOperator(final HashSet updates) {
        this.updates = updates;
    }
    
    @Override
    public final boolean evaluate(final View view, final ItemInfo itemInfo) {
        // Membership uses ItemInfo equality on the set built from the caller's list.
        if (itemInfo instanceof ShortcutInfo && view instanceof BubbleTextView && this.updates.contains(itemInfo)) {
            final ShortcutInfo shortcutInfo = (ShortcutInfo)itemInfo;
            final BubbleTextView bubbleTextView = (BubbleTextView)view;
            final Drawable textViewIcon = Workspace.getTextViewIcon(bubbleTextView);
            // True only while the icon is a preload drawable that has not completed.
            final boolean unfinishedPreload = textViewIcon instanceof PreloadIconDrawable && ((PreloadIconDrawable)textViewIcon).hasNotCompleted();
            // The second argument is true when status flag 3 and the unfinished-preload state
            // disagree, e.g. flag 3 set but the preload already complete.
            bubbleTextView.applyFromShortcutInfo(shortcutInfo, shortcutInfo.hasStatusFlag(ShortcutInfo.FLAG_PROMISE) != unfinishedPreload);
        }
        // Returning false makes the scan visit every item.
        return false;
    }
}
