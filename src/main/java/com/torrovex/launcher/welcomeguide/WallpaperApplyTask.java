/*
 * A Runnable, run through TaskExecutor after a theme click, that applies the theme's wallpaper
 * drawable, using the activity and resources of the fragment it reaches through the listener that
 * created it.
 */
package com.torrovex.launcher.welcomeguide;

import util.DisplayUtils;

public final class WallpaperApplyTask implements Runnable {

    public WallpaperApplyTask(ThemeSelectFragment.Adapter.ItemClickListener listener, ThemeSelectFragment.ThemeInfo themeInfo) {
        this.listener = listener;
        this.themeInfo = themeInfo;
    }

    public final ThemeSelectFragment.Adapter.ItemClickListener listener;

    public final ThemeSelectFragment.ThemeInfo themeInfo;

    @Override
    public void run() {

        final ThemeSelectFragment fragment = listener.getFragment();

        DisplayUtils.applyWallpaper(fragment.getActivity(), fragment.getResources(), themeInfo.wallpaperId);
    }
}
