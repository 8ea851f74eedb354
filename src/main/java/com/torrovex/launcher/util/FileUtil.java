package com.torrovex.launcher.util;

import android.content.Context;

import com.torrovex.launcher.LauncherApplication;

import java.io.File;

public class FileUtil {

    /**
     * The app's own storage folder (its external files folder, or its internal one when no
     * external storage is mounted); created if missing.
     */
    public static String getBasePath() {
        Context context = LauncherApplication.getContext();
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
