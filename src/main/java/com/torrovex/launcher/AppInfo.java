package com.torrovex.launcher;

/**
 * An app of the launcher's app list.
 */
public class AppInfo {
    /** PackageInfo.firstInstallTime of the app; app.theme.adapter.SortComparator (sort type 2) puts the newest first. */
    public long firstInstallTime;
}
