package com.welrovan.auto.wallpaper;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.welrovan.auto.wallpaper.lockscreen.LockscreenUpdater;
import com.welrovan.auto.wallpaper.shortcuts.ArtworkInfoShortcutController;
import com.welrovan.auto.wallpaper.sources.SourceManager;

/**
 * The process-long owner of the auto-wallpaper observers (wallpaper updater, artwork shortcut,
 * source manager). The application starts it once.
 */
public final class WallpaperLifecycleOwner implements LifecycleOwner {
    /** The running owner; it lives as long as the process. */
    private static WallpaperLifecycleOwner sOwner;

    private final LifecycleRegistry lifecycle = new LifecycleRegistry(this);

    public static void start(Context context) {
        Context appContext = context.getApplicationContext();
        WallpaperLifecycleOwner owner = new WallpaperLifecycleOwner();
        owner.lifecycle.addObserver(new LockscreenUpdater(appContext));
        owner.lifecycle.addObserver(new ArtworkInfoShortcutController(appContext));
        owner.lifecycle.addObserver(new SourceManager(appContext));
        owner.lifecycle.setCurrentState(Lifecycle.State.STARTED);
        sOwner = owner;
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }
}
