package com.welrovan.auto.wallpaper.gallery;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import androidx.lifecycle.LiveData;

import com.welrovan.auto.wallpaper.util.QueryLiveData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

/**
 * Reads and writes the chosen photos. Writes and blocking reads must run off the main thread.
 */
public final class ChosenPhotoDao {
    private final GalleryDatabase database;
    private final QueryLiveData<List<ChosenPhoto>> chosenPhotos;

    ChosenPhotoDao(GalleryDatabase database, Executor executor) {
        this.database = database;
        this.chosenPhotos = new QueryLiveData<>(executor, new Callable<List<ChosenPhoto>>() {
            @Override
            public List<ChosenPhoto> call() {
                return getChosenPhotosBlocking();
            }
        });
    }

    public LiveData<List<ChosenPhoto>> getChosenPhotos() {
        return chosenPhotos;
    }

    public List<ChosenPhoto> getChosenPhotosBlocking() {
        List<ChosenPhoto> photos = new ArrayList<>();
        try (Cursor cursor = database.getReadableDatabase().query("chosen_photos",
                new String[]{"_id", "uri", "is_tree_uri"}, null, null, null, null, "_id")) {
            while (cursor.moveToNext()) {
                ChosenPhoto photo = new ChosenPhoto(Uri.parse(cursor.getString(1)), cursor.getInt(2) != 0);
                photo.id = cursor.getLong(0);
                photos.add(photo);
            }
        }
        return photos;
    }

    /**
     * Keeps read access to each picked URI across restarts and stores it; a URI already chosen is
     * left as it is.
     */
    public void insertChosenPhotos(Context context, List<ChosenPhoto> photos) {
        SQLiteDatabase db = database.getWritableDatabase();
        for (ChosenPhoto photo : photos) {
            try {
                context.getContentResolver().takePersistableUriPermission(photo.uri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } catch (SecurityException ignored) {
                // Not every provider offers persistable grants; the URI is kept all the same.
            }
            ContentValues values = new ContentValues();
            values.put("uri", photo.uri.toString());
            values.put("is_tree_uri", photo.isTreeUri ? 1 : 0);
            photo.id = db.insertWithOnConflict("chosen_photos", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        }
        chosenPhotos.refresh();
    }

    public void deleteChosenPhotos(long[] ids) {
        if (ids.length == 0) {
            return;
        }
        StringBuilder where = new StringBuilder("_id IN (");
        String[] args = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            where.append(i == 0 ? "?" : ",?");
            args[i] = String.valueOf(ids[i]);
        }
        database.getWritableDatabase().delete("chosen_photos", where.append(')').toString(), args);
        chosenPhotos.refresh();
    }
}
