/*
 * Reads and writes the sources table and exposes the selected source as a LiveData re-queried on
 * the database executor. selectSource is the only writer here, and it refreshes that LiveData
 * after its transaction, so observers see the selection only once it is committed.
 */
package com.welrovan.auto.wallpaper.room;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.lifecycle.LiveData;

import com.welrovan.auto.wallpaper.util.QueryLiveData;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

/**
 * Reads and selects artwork sources. Writes and blocking reads must run off the main thread.
 */
public final class SourceDao {
    private final MuzeiDatabase database;
    private final QueryLiveData<Source> currentSource;

    SourceDao(MuzeiDatabase database, Executor executor) {
        this.database = database;
        this.currentSource = new QueryLiveData<>(executor, new Callable<Source>() {
            @Override
            public Source call() {
                return getCurrentSourceBlocking();
            }
        });
    }

    public LiveData<Source> getCurrentSource() {
        return currentSource;
    }

    public Source getCurrentSourceBlocking() {
        // The text argument "1" matches the stored 1 because the column has integer affinity. The
        // limit of one yields a single row even if several were marked selected.
        try (Cursor cursor = database.getReadableDatabase().query("sources",
                new String[]{"authority", "label", "selected", "supports_next_artwork"},
                "selected = ?", new String[]{"1"}, null, null, null, "1")) {
            return cursor.moveToFirst() ? read(cursor, 0) : null;
        }
    }

    /**
     * Reads four columns starting at first, so the same code serves the plain query (first 0) and
     * ArtworkDao's join (first 6).
     */
    static Source read(Cursor cursor, int first) {
        Source source = new Source();
        source.authority = cursor.getString(first);
        source.label = cursor.getString(first + 1);
        source.selected = cursor.getInt(first + 2) != 0;
        source.supportsNextArtwork = cursor.getInt(first + 3) != 0;
        return source;
    }

    /** Stores the source and makes it the only selected one. */
    public void selectSource(Source source) {
        SQLiteDatabase db = database.getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues unselect = new ContentValues();
            unselect.put("selected", 0);
            // Clearing every row first, inside the same transaction, is what keeps at most one
            // source selected.
            db.update("sources", unselect, null, null);
            ContentValues values = new ContentValues();
            values.put("authority", source.authority);
            values.put("label", source.label);
            values.put("selected", 1);
            values.put("supports_next_artwork", source.supportsNextArtwork ? 1 : 0);
            // Replace on the authority key overwrites an existing row's label and flags instead of
            // failing on the duplicate.
            db.insertWithOnConflict("sources", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        source.selected = true;
        currentSource.refresh();
    }
}
