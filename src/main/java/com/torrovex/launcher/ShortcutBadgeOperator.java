/*
 * First pass of Workspace.updateNotificationBadge. For each shortcut of the named package it
 * stores a BadgeInfo with the notification count in the launcher's popup data provider, redraws
 * that shortcut's badge and records its container id. The same packageKey and folderIds then go to
 * FolderBadgeOperator in the second pass, so this operator must run first.
 */
package com.torrovex.launcher;

import android.view.View;

import com.torrovex.launcher.badge.BadgeInfo;
import com.torrovex.launcher.util.PackageUserKey;

import java.util.HashSet;

final class ShortcutBadgeOperator implements Workspace.ItemOperator
{
    final Workspace workspace;
    /**
     * Scratch key shared with the caller; after a scan it holds whatever the last shortcut
     * examined put into it.
     */
    final  PackageUserKey packageKey;
    final  String packageName;
    final  int count;
    /**
     * Filled here and read by the folder pass; being a set, several shortcuts in one folder add
     * that folder's id once.
     */
    final  HashSet folderIds;
    
    ShortcutBadgeOperator(final int count, final Workspace workspace, final PackageUserKey packageKey, final String packageName, final HashSet folderIds) {
        this.workspace = workspace;
        this.packageKey = packageKey;
        this.packageName = packageName;
        this.count = count;
        this.folderIds = folderIds;
    }
    
    @Override
    public final boolean evaluate(final View view, final ItemInfo itemInfo) {
        // packageKey is reused and overwritten by each updateFromItemInfo call, so it serves only
        // this package-name test.
        if (itemInfo instanceof ShortcutInfo && view instanceof BubbleTextView && this.packageKey.updateFromItemInfo(itemInfo) && this.packageName.equals(this.packageKey.mPackageName)) {
            // A separate key is stored, so the stored badge key does not change when packageKey is
            // reused for the next item.
            final PackageUserKey fromItemInfo = new PackageUserKey(null);
            fromItemInfo.updateFromItemInfo(itemInfo);
            final BadgeInfo badgeInfo = new BadgeInfo(fromItemInfo);
            // Each shortcut of the package gets the same count.
            badgeInfo.setNotificationCount(this.count);
            this.workspace.mLauncher.getPopupDataProvider().putBadgeInfo(fromItemInfo, badgeInfo);
            ((BubbleTextView)view).applyBadgeState(itemInfo, true);
            // Records the container of each matched shortcut; FolderBadgeOperator then updates only
            // folders whose id is in this set.
            this.folderIds.add(itemInfo.container);
        }
        // Always false, so every matching shortcut is badged, including those inside folders when
        // the scan recurses.
        return false;
    }
}
