/*
 * Reads and writes the artwork table over raw SQLite and exposes the newest row as a LiveData that
 * is re-queried on the shared database executor. insert writes the row, then queues a LiveData
 * refresh and a DownloadArtworkTask on that same single-thread executor. As a result, observers
 * can receive the new artwork before its image file has been copied. The column order in COLUMNS
 * is what read depends on.
 */
package com.welrovan.auto.wallpaper.room;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.lifecycle.LiveData;

import com.welrovan.auto.wallpaper.sync.DownloadArtworkTask;
import com.welrovan.auto.wallpaper.util.QueryLiveData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

/**
 * Reads and adds artwork. The current artwork is the newest row. Writes and blocking reads must
 * run off the main thread.
 */
public final class ArtworkDao {
    private static final String COLUMNS = "artwork._id, artwork.source_authority, artwork.image_uri, "
            + "artwork.title, artwork.token, artwork.date_added";
    /**
     * The _id tie-break keeps the order fixed when two rows share a date_added, so the first row
     * is always the one inserted last.
     */
    private static final String NEWEST_FIRST = " ORDER BY artwork.date_added DESC, artwork._id DESC";

    private final MuzeiDatabase database;
    private final Executor executor;
    private final QueryLiveData<Artwork> currentArtwork;

    ArtworkDao(MuzeiDatabase database, Executor executor) {
        this.database = database;
        this.executor = executor;
        this.currentArtwork = new QueryLiveData<>(executor, new Callable<Artwork>() {
            @Override
            public Artwork call() {
                ArtworkSource current = getCurrentArtworkWithSource();
                return current != null ? current.artwork : null;
            }
        });
    }

    public LiveData<Artwork> getCurrentArtwork() {
        return currentArtwork;
    }

    /** The current artwork joined with its source, or null when there is no artwork yet. */
    public ArtworkSource getCurrentArtworkWithSource() {
        // The LEFT JOIN keeps artwork whose source row is missing; that row's source columns come
        // back null.
        try (Cursor cursor = database.getReadableDatabase().rawQuery("SELECT " + COLUMNS
                + ", sources.authority, sources.label, sources.selected, sources.supports_next_artwork"
                + " FROM artwork LEFT JOIN sources ON artwork.source_authority = sources.authority"
                + NEWEST_FIRST + " LIMIT 1", null)) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            ArtworkSource result = new ArtworkSource();
            result.artwork = read(cursor);
            // Columns 0 to 5 are the artwork and the source starts at 6, sources.authority, which
            // is null only when no source row matched. For example, artwork whose authority has no
            // sources row yields an ArtworkSource with source null.
            result.source = cursor.isNull(6) ? null : SourceDao.read(cursor, 6);
            return result;
        }
    }

    /** The artwork history, newest first. */
    public List<Artwork> getArtworks() {
        List<Artwork> artworks = new ArrayList<>();
        try (Cursor cursor = database.getReadableDatabase().rawQuery("SELECT " + COLUMNS + " FROM artwork"
                + NEWEST_FIRST, null)) {
            while (cursor.moveToNext()) {
                artworks.add(read(cursor));
            }
        }
        return artworks;
    }

    /**
     * Indexes follow COLUMNS, so a change there must be mirrored here and in the source offset of
     * 6 used by the join query.
     */
    private static Artwork read(Cursor cursor) {
        Artwork artwork = new Artwork();
        artwork.id = cursor.getLong(0);
        artwork.sourceAuthority = cursor.getString(1);
        artwork.imageUri = cursor.isNull(2) ? null : Uri.parse(cursor.getString(2));
        artwork.title = cursor.getString(3);
        artwork.token = cursor.getString(4);
        artwork.dateAdded = cursor.getLong(5);
        return artwork;
    }

    /**
     * Stores the artwork as the new current artwork (giving it its id) and schedules the copy of
     * its image, which then notifies the artwork URI.
     */
    public long insert(Context context, Artwork artwork) {
        // Zero means unset, so callers may pass their own time. The id stored below is -1 when
        // SQLite rejects the row.
        if (artwork.dateAdded == 0) {
            artwork.dateAdded = System.currentTimeMillis();
        }
        ContentValues values = new ContentValues();
        values.put("source_authority", artwork.sourceAuthority);
        values.put("image_uri", artwork.imageUri != null ? artwork.imageUri.toString() : null);
        values.put("title", artwork.title);
        values.put("token", artwork.token);
        values.put("date_added", artwork.dateAdded);
        artwork.id = database.getWritableDatabase().insert("artwork", null, values);
        // The refresh is queued before the download and runs only if the current artwork has
        // observers.
        currentArtwork.refresh();
        executor.execute(new DownloadArtworkTask(context, artwork));
        return artwork.id;
    }
}
