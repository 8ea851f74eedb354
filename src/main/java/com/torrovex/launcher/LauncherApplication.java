/*
 * Runs once when the process starts: keeps the application context in a static field for code that
 * has no Context, sets the theme directory and starts the wallpaper lifecycle owner.
 */
package com.torrovex.launcher;

import android.app.Application;
import android.content.Context;

public class LauncherApplication extends Application {
    /**
     * Stays null until onCreate runs, so getContext returns null before then.
     */
    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
        // Downloaded themes go to the app's own storage, which needs no storage permission
        logging.EventLogger.themeDir = new java.io.File(getFilesDir(), "theme").getPath() + "/";
        com.welrovan.auto.wallpaper.WallpaperLifecycleOwner.start(this);
    }

    public static Context getContext() {
        return sContext;
    }
}
