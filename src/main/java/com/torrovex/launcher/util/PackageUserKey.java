package com.torrovex.launcher.util;

import android.os.UserHandle;

import com.torrovex.launcher.ItemInfo;

import java.util.Objects;

/**
 * A package of one user: the key of the notification badges.
 */
public class PackageUserKey {
    public String mPackageName;
    public UserHandle mUser;

    public PackageUserKey(String packageName) {
        mPackageName = packageName;
    }

    /**
     * Takes the package of the item's target component and the item's user. Returns false, and
     * keeps the old values, when the item has no target component.
     */
    public boolean updateFromItemInfo(ItemInfo info) {
        if (info.getTargetComponent() == null) {
            return false;
        }
        mPackageName = info.getTargetComponent().getPackageName();
        mUser = info.user;
        return true;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof PackageUserKey)) {
            return false;
        }
        PackageUserKey other = (PackageUserKey) obj;
        return Objects.equals(mPackageName, other.mPackageName) && Objects.equals(mUser, other.mUser);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mPackageName, mUser);
    }
}
