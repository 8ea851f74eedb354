/*
 * Keeps a current source and a first artwork in place for the module by observing both the current
 * source and the chosen photos. Source changes and photo changes both lead, on the database
 * executor, to publishFirstArtwork, which publishes only when the gallery is current and the
 * artwork table is empty. publishNextArtwork cycles through getGalleryImages, which lists chosen
 * photos and the images in chosen folders and falls back to the device's MediaStore images. All
 * blocking work runs on the single database executor, so a check and the insert that follows it
 * are never interleaved with another such task.
 */
package com.welrovan.auto.wallpaper.sources;

import android.Manifest;
import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.welrovan.auto.wallpaper.gallery.ChosenPhoto;
import com.welrovan.auto.wallpaper.gallery.GalleryDatabase;
import com.welrovan.auto.wallpaper.gallery.GalleryResultObserver;
import com.welrovan.auto.wallpaper.room.Artwork;
import com.welrovan.auto.wallpaper.room.ArtworkSource;
import com.welrovan.auto.wallpaper.room.MuzeiDatabase;
import com.welrovan.auto.wallpaper.room.Source;
import com.welrovan.oreo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Follows the current artwork source. With no source selected it selects the gallery source (the
 * module's only source); when the gallery source is current and there is no artwork yet, it
 * publishes the gallery's first photo, also once photos are chosen later.
 */
public class SourceManager implements DefaultLifecycleObserver {
    public static final String GALLERY_AUTHORITY = "com.welrovan.oreo.gallery";

    private final Context context;

    public SourceManager(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
        MuzeiDatabase.getInstance(context).sourceDao().getCurrentSource().observe(owner, new GalleryResultObserver(this, 2));
        // A change in the chosen photos can make a first artwork possible, so the source is read
        // again on the executor rather than taken from the source LiveData.
        GalleryDatabase.getInstance(context).chosenPhotoDao().getChosenPhotos().observe(owner, new Observer<List<ChosenPhoto>>() {
            @Override
            public void onChanged(List<ChosenPhoto> photos) {
                final MuzeiDatabase database = MuzeiDatabase.getInstance(context);
                database.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        publishFirstArtwork(context, database.sourceDao().getCurrentSourceBlocking());
                    }
                });
            }
        });
    }

    public static void onSourceChanged(SourceManager manager, final Source source) {
        final Context context = manager.context;
        final MuzeiDatabase database = MuzeiDatabase.getInstance(context);
        database.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // With no selected source, the gallery is stored and selected. selectSource
                // refreshes the current-source LiveData, so its observers then receive the gallery
                // source.
                if (source == null) {
                    Source gallery = new Source();
                    gallery.authority = GALLERY_AUTHORITY;
                    gallery.label = context.getString(R.string.gallery_source_label);
                    gallery.supportsNextArtwork = true;
                    database.sourceDao().selectSource(gallery);
                } else {
                    publishFirstArtwork(context, source);
                }
            }
        });
    }

    /** Publishes the gallery's first photo when the gallery is the current source and there is no artwork yet. */
    static void publishFirstArtwork(Context context, Source source) {
        // Both queries block, so callers run this on the database executor; an existing artwork
        // from any source stops it.
        if (source != null && GALLERY_AUTHORITY.equals(source.authority)
                && MuzeiDatabase.getInstance(context).artworkDao().getCurrentArtworkWithSource() == null) {
            publishNextArtwork(context);
        }
    }

    /**
     * Publishes the gallery photo after the current artwork (the first one when the current
     * artwork is not a gallery photo) as the new artwork. Returns false when there is no other
     * photo. Runs off the main thread.
     */
    public static boolean publishNextArtwork(Context context) {
        List<Uri> photos = getGalleryImages(context);
        if (photos.isEmpty()) {
            return false;
        }
        MuzeiDatabase database = MuzeiDatabase.getInstance(context);
        ArtworkSource current = database.artworkDao().getCurrentArtworkWithSource();
        // index is -1 when there is no artwork or the current image is not in the list, so the
        // next index is 0. With photos A, B, C, a current B gives index 1 and then C; a current C
        // gives (2 + 1) % 3 = 0 and wraps to A.
        int index = current != null ? photos.indexOf(current.artwork.imageUri) : -1;
        Uri next = photos.get((index + 1) % photos.size());
        // With a single photo that is already current, the next equals the current, so nothing is
        // inserted and false is returned.
        if (current != null && next.equals(current.artwork.imageUri)) {
            return false;
        }
        Artwork artwork = new Artwork();
        artwork.sourceAuthority = GALLERY_AUTHORITY;
        artwork.imageUri = next;
        artwork.token = next.toString();
        database.artworkDao().insert(context, artwork);
        return true;
    }

    /**
     * The gallery's images: the chosen photos with the images inside chosen folders, or, when
     * nothing is chosen and storage may be read, every image on the device.
     */
    static List<Uri> getGalleryImages(Context context) {
        List<Uri> images = new ArrayList<>();
        for (ChosenPhoto photo : GalleryDatabase.getInstance(context).chosenPhotoDao().getChosenPhotosBlocking()) {
            if (!photo.isTreeUri) {
                images.add(photo.uri);
                continue;
            }
            // Only the folder's direct children are listed; subfolders carry a directory MIME type
            // and fail the image check below.
            Uri children = DocumentsContract.buildChildDocumentsUriUsingTree(photo.uri,
                    DocumentsContract.getTreeDocumentId(photo.uri));
            try (Cursor cursor = context.getContentResolver().query(children, new String[]{
                    DocumentsContract.Document.COLUMN_DOCUMENT_ID, DocumentsContract.Document.COLUMN_MIME_TYPE},
                    null, null, null)) {
                // A null cursor, as from a provider that cannot answer, adds nothing for this
                // folder.
                while (cursor != null && cursor.moveToNext()) {
                    String mimeType = cursor.getString(1);
                    if (mimeType != null && mimeType.startsWith("image/")) {
                        images.add(DocumentsContract.buildDocumentUriUsingTree(photo.uri, cursor.getString(0)));
                    }
                }
            } catch (Exception e) {
                // The folder's provider is gone or no longer grants access; its images are skipped.
                e.printStackTrace();
            }
        }
        // The device's images are used only when the chosen entries yield no images at all,
        // including when the chosen folders hold none.
        if (images.isEmpty() && ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // Sorting by _ID keeps the order stable between calls, which the index-based step in
            // publishNextArtwork depends on.
            try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media._ID}, null, null, MediaStore.Images.Media._ID)) {
                while (cursor != null && cursor.moveToNext()) {
                    images.add(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0)));
                }
            }
        }
        return images;
    }
}
