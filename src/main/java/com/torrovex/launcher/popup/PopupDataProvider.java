/*
 * Maps PackageUserKey to BadgeInfo; putBadgeInfo replaces any earlier badge for the same key, and
 * lookups build a key from an item.
 */
package com.torrovex.launcher.popup;

import com.torrovex.launcher.ItemInfo;
import com.torrovex.launcher.badge.BadgeInfo;
import com.torrovex.launcher.util.PackageUserKey;

import java.util.HashMap;

/**
 * Keeps the notification badges of the packages, by package and user.
 */
public class PopupDataProvider {
    private final HashMap<PackageUserKey, BadgeInfo> mPackageUserToBadgeInfos = new HashMap<>();

    public void putBadgeInfo(PackageUserKey key, BadgeInfo badgeInfo) {
        mPackageUserToBadgeInfos.put(key, badgeInfo);
    }

    /**
     * The badge of the item's package, or null when it has none (or the item has no target).
     */
    public BadgeInfo getBadgeInfoForItem(ItemInfo info) {
        PackageUserKey key = new PackageUserKey(null);
        // A fresh key for each lookup, filled from the item; a false return means the item gave
        // nothing to key on.
        if (!key.updateFromItemInfo(info)) {
            return null;
        }
        return mPackageUserToBadgeInfos.get(key);
    }
}
