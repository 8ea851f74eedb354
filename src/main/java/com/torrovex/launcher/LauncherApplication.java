package com.torrovex.launcher;

import android.app.Application;
import android.content.Context;

public class LauncherApplication extends Application {
    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
        com.welrovan.auto.wallpaper.WallpaperLifecycleOwner.start(this);
    }

    public static Context getContext() {
        return sContext;
    }
}
