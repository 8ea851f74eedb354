/*
 * Orders three kinds of rows by a time field, newest first. sortType decides how both arguments
 * are cast: 0 for ThemeItem, 1 for ThemeRecord and any other value for AppInfo. Passing objects of
 * a type other than the one the chosen mode expects throws ClassCastException.
 */
package app.theme.adapter;

import com.torrovex.launcher.AppInfo;

import artwork.ArtworkListUpdater.ThemeRecord;
import model.ThemeItem;

import java.util.Comparator;

public final class SortComparator implements Comparator {
    public final int sortType;

    public SortComparator(int sortType) {
        this.sortType = sortType;
    }

    public final int compare(Object obj1, Object obj2) {
        int result;
        switch (this.sortType) {
            case 0: {
                ThemeItem ti1 = (ThemeItem) obj1;
                ThemeItem ti2 = (ThemeItem) obj2;
                // Newest first
                if (ti1.timestamp > ti2.timestamp) {
                    result = -1;
                } else {
                    // Equal timestamps compare as 0, so a stable sort keeps their input order.
                    result = ti1.timestamp == ti2.timestamp ? 0 : 1;
                }
                return result;
            }
            case 1: {
                ThemeRecord tt1 = (ThemeRecord) obj1;
                ThemeRecord tt2 = (ThemeRecord) obj2;
                // Null records sort before all non-null ones, and two nulls count as equal.
                if (tt1 == null && tt2 == null) {
                    result = 0;
                } else if (tt1 == null) {
                    result = -1;
                } else if (tt2 == null) {
                    result = 1;
                } else {
                    // The arguments are swapped so the later timestamp comes first; Long.compare
                    // avoids the overflow that subtracting two longs could cause.
                    result = Long.compare(tt2.timestamp, tt1.timestamp);
                }
                return result;
            }
            default: {
                AppInfo app1 = (AppInfo) obj1;
                AppInfo app2 = (AppInfo) obj2;
                if (app1 == null || app2 == null) {
                    result = -1;
                } else {
                    app1.toString();
                    app2.toString();
                    // firstInstallTime is compared in descending order, so the most recently
                    // installed app sorts first.
                    result = Long.compare(app2.firstInstallTime, app1.firstInstallTime);
                }
                return result;
            }
        }
    }
}
