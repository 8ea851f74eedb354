/*
 * Implements a workspace item operator that only acts on folder icons whose id is in folderIds.
 * For every shortcut of the named package in such a folder, it stores a new badge with the given
 * count. It then gives the folder icon a badge summed from all of that folder's shortcut badges.
 * packageKey is a reused scratch key filled from each shortcut. Each stored badge gets its own new
 * key, so the stored entry is not tied to the scratch key's later changes.
 */
package com.torrovex.launcher;

import android.view.View;

import com.torrovex.launcher.badge.BadgeInfo;
import com.torrovex.launcher.badge.FolderBadgeInfo;
import com.torrovex.launcher.folder.FolderIcon;
import com.torrovex.launcher.util.PackageUserKey;

import java.util.HashSet;

final class FolderBadgeOperator implements Workspace.ItemOperator
{
    final Workspace workspace;
    /**
     * This is a raw set, checked with the item's boxed long id.
     */
    final  HashSet folderIds;
    final  int count;
    final  PackageUserKey packageKey;
    final  String packageName;
    
    FolderBadgeOperator(final int count, final Workspace workspace, final PackageUserKey packageKey, final String packageName, final HashSet folderIds) {
        this.workspace = workspace;
        this.folderIds = folderIds;
        this.packageKey = packageKey;
        this.packageName = packageName;
        this.count = count;
    }
    
    @Override
    public final boolean evaluate(final View view, final ItemInfo itemInfo) {
        // folderIds holds containers of matched shortcuts, so folders without a matching item are
        // skipped.
        if (itemInfo instanceof FolderInfo && this.folderIds.contains(itemInfo.id) && view instanceof FolderIcon) {
            final FolderBadgeInfo folderBadgeInfo = new FolderBadgeInfo();
            final FolderInfo folderInfo = (FolderInfo)itemInfo;
            // The folder badge is rebuilt from every shortcut in the folder, not only the matched
            // ones, so its total includes other packages.
            for (final ShortcutInfo shortcutInfo : folderInfo.contents) {
                // A shortcut's badge gets the new count only when the scratch key can be filled
                // from that shortcut and names this package.
                if (this.packageKey.updateFromItemInfo(shortcutInfo) && this.packageName.equals(this.packageKey.mPackageName)) {
                    final PackageUserKey fromItemInfo = new PackageUserKey(null);
                    fromItemInfo.updateFromItemInfo(shortcutInfo);
                    final BadgeInfo badgeInfo = new BadgeInfo(fromItemInfo);
                    badgeInfo.setNotificationCount(this.count);
                    this.workspace.mLauncher.getPopupDataProvider().putBadgeInfo(fromItemInfo, badgeInfo);
                }
                // Read after the put above, so a matched shortcut contributes the new count.
                folderBadgeInfo.addBadgeInfo(this.workspace.mLauncher.getPopupDataProvider().getBadgeInfoForItem(shortcutInfo));
            }
            ((FolderIcon)view).setBadgeInfo(folderBadgeInfo);
        }
        // Returning false keeps the scan going over all items.
        return false;
    }
}
