package com.welrovan.auto.wallpaper.api;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.welrovan.auto.wallpaper.room.ArtworkSource;
import com.welrovan.auto.wallpaper.room.MuzeiDatabase;
import com.welrovan.auto.wallpaper.sync.DownloadArtworkTask;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Serves MuzeiContract.Artwork.CONTENT_URI: the current artwork's row and its cached image.
 * Read-only.
 */
public class MuzeiProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        return true;
    }

    private ArtworkSource current(Uri uri) {
        if (!MuzeiContract.Artwork.CONTENT_URI.equals(uri)) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return MuzeiDatabase.getInstance(getContext()).artworkDao().getCurrentArtworkWithSource();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "source_authority", "image_uri", "title",
                "token", "date_added"});
        ArtworkSource current = current(uri);
        if (current != null) {
            cursor.addRow(new Object[]{current.artwork.id, current.artwork.sourceAuthority,
                    current.artwork.imageUri != null ? current.artwork.imageUri.toString() : null,
                    current.artwork.title, current.artwork.token, current.artwork.dateAdded});
        }
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        ArtworkSource current = current(uri);
        if (current == null) {
            throw new FileNotFoundException("No artwork yet");
        }
        File file = DownloadArtworkTask.getArtworkFile(getContext(), current.artwork.id);
        if (!file.exists()) {
            throw new FileNotFoundException("No image for artwork " + current.artwork.id);
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.item/vnd.com.welrovan.oreo.artwork";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Artwork is added through MuzeiDatabase");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Artwork is added through MuzeiDatabase");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Artwork is added through MuzeiDatabase");
    }
}
