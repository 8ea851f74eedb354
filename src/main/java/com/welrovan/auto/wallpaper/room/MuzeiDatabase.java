/*
 * Owns muzei.db, its schema, the two DAOs and one single-thread executor that both DAOs use for
 * their LiveData queries. Because of that executor, all queued database work runs one task at a
 * time in submission order. getInstance keeps one instance per application context.
 */
package com.welrovan.auto.wallpaper.room;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * muzei.db: the artwork sources and the artwork history.
 */
public final class MuzeiDatabase extends SQLiteOpenHelper {
    private static MuzeiDatabase sInstance;

    final Context context;
    /**
     * Shared by ArtworkDao, SourceDao and callers of getExecutor; because it has one thread,
     * artwork downloads queued here also wait behind queries.
     */
    private final Executor executor = Executors.newSingleThreadExecutor();
    private final ArtworkDao artworkDao;
    private final SourceDao sourceDao;

    private MuzeiDatabase(Context context) {
        super(context, "muzei.db", null, 1);
        this.context = context;
        this.artworkDao = new ArtworkDao(this, executor);
        this.sourceDao = new SourceDao(this, executor);
    }

    /** One database per application (a new application, as in each Robolectric test, gets its own). */
    public static synchronized MuzeiDatabase getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // Comparing application contexts replaces the instance when a different application
        // appears; after that, the old instance's DAOs and executor are no longer handed out.
        if (sInstance == null || sInstance.context != appContext) {
            sInstance = new MuzeiDatabase(appContext);
        }
        return sInstance;
    }

    public ArtworkDao artworkDao() {
        return artworkDao;
    }

    public SourceDao sourceDao() {
        return sourceDao;
    }

    /** The background executor that database work and artwork downloads run on, in order. */
    public Executor getExecutor() {
        return executor;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // selected and supports_next_artwork hold 0 or 1, which SourceDao.read turns into booleans
        // by comparing with zero.
        db.execSQL("CREATE TABLE sources (authority TEXT PRIMARY KEY, label TEXT, selected INTEGER NOT NULL DEFAULT 0, "
                + "supports_next_artwork INTEGER NOT NULL DEFAULT 0)");
        db.execSQL("CREATE TABLE artwork (_id INTEGER PRIMARY KEY AUTOINCREMENT, source_authority TEXT, "
                + "image_uri TEXT, title TEXT, token TEXT, date_added INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
