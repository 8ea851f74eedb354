package com.welrovan.auto.wallpaper.gallery;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * gallery.db: the photos and folders chosen for the gallery source.
 */
public final class GalleryDatabase extends SQLiteOpenHelper {
    private static GalleryDatabase sInstance;

    final Context context;
    private final Executor executor = Executors.newSingleThreadExecutor();
    private final ChosenPhotoDao chosenPhotoDao;

    private GalleryDatabase(Context context) {
        super(context, "gallery.db", null, 1);
        this.context = context;
        this.chosenPhotoDao = new ChosenPhotoDao(this, executor);
    }

    /** One database per application (a new application, as in each Robolectric test, gets its own). */
    public static synchronized GalleryDatabase getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (sInstance == null || sInstance.context != appContext) {
            sInstance = new GalleryDatabase(appContext);
        }
        return sInstance;
    }

    public ChosenPhotoDao chosenPhotoDao() {
        return chosenPhotoDao;
    }

    /** The background executor that database work of this module runs on. */
    public Executor getExecutor() {
        return executor;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE chosen_photos (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "uri TEXT NOT NULL UNIQUE, is_tree_uri INTEGER NOT NULL DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
