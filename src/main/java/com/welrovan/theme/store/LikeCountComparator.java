/*
 * Orders ThemeItems by likeCount, highest first, by subtracting the first item's count from the
 * second's.
 */
package com.welrovan.theme.store;

import java.util.Comparator;

import model.ThemeItem;

final class LikeCountComparator implements Comparator {
    LikeCountComparator() {
    }

    @Override
    public final int compare(Object first, Object second) {
        return ((ThemeItem)second).likeCount - ((ThemeItem)first).likeCount;
    }
}
