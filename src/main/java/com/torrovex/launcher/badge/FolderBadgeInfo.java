/*
 * Sums the counts of a folder's items into one badge; its key is null because it belongs to no
 * single package. Counts only ever grow through addBadgeInfo: starting from 0, adding items with 3
 * and 2 gives 5.
 */
package com.torrovex.launcher.badge;

/**
 * The badge of a folder: the sum of its items' badges.
 */
public class FolderBadgeInfo extends BadgeInfo {

    public FolderBadgeInfo() {
        super(null);
    }

    /**
     * Adds the item's count. Null (an item without a badge) adds nothing.
     */
    public void addBadgeInfo(BadgeInfo badgeInfo) {
        if (badgeInfo != null) {
            setNotificationCount(getNotificationCount() + badgeInfo.getNotificationCount());
        }
    }
}
