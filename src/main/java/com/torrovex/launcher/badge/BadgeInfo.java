/*
 * A mutable notification count tied to one PackageUserKey; hasBadge is true only for counts above
 * 0, so a count of 0 or less draws nothing.
 */
package com.torrovex.launcher.badge;

import com.torrovex.launcher.util.PackageUserKey;

/**
 * The notification count shown on the icons of one package.
 */
public class BadgeInfo {
    public final PackageUserKey mPackageUserKey;
    private int mNotificationCount;

    public BadgeInfo(PackageUserKey packageUserKey) {
        mPackageUserKey = packageUserKey;
    }

    public void setNotificationCount(int count) {
        mNotificationCount = count;
    }

    public int getNotificationCount() {
        return mNotificationCount;
    }

    public boolean hasBadge() {
        return mNotificationCount > 0;
    }
}
