/*
 * Copies one artwork's image from its content URI into a file named by the artwork's id under the
 * app's artwork folder. It then tells observers of the artwork content URI that the current
 * artwork changed. It must run after ArtworkDao.insert has assigned the id, since the file name
 * comes from it.
 */
package com.welrovan.auto.wallpaper.sync;

import android.content.Context;

import com.welrovan.auto.wallpaper.api.MuzeiContract;
import com.welrovan.auto.wallpaper.room.Artwork;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a new artwork's image into the app's artwork cache, from where MuzeiProvider serves it,
 * and then notifies MuzeiContract.Artwork.CONTENT_URI.
 */
public final class DownloadArtworkTask implements Runnable {
    /** Held while an artwork file is written or applied, so neither sees a half-written file. */
    public static final Object LOCK = new Object();

    private final Context context;
    private final Artwork artwork;

    public DownloadArtworkTask(Context context, Artwork artwork) {
        this.context = context.getApplicationContext();
        this.artwork = artwork;
    }

    /** The cached image of the artwork with this id. */
    public static File getArtworkFile(Context context, long id) {
        return new File(new File(context.getFilesDir(), "artwork"), String.valueOf(id));
    }

    @Override
    public void run() {
        synchronized (LOCK) {
            File file = getArtworkFile(context, artwork.id);
            try {
                // The folder usually exists after the first artwork; mkdirs then returns false and
                // the copy goes ahead regardless.
                file.getParentFile().mkdirs();
                try (InputStream in = context.getContentResolver().openInputStream(artwork.imageUri);
                     OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                }
            } catch (Exception e) {
                // A missing or unreadable image leaves no file; the provider then has nothing to open.
                e.printStackTrace();
                // Removes any partly written file so a failed copy never leaves a truncated image
                // under this id.
                file.delete();
            }
            // The current artwork changed either way.
            context.getContentResolver().notifyChange(MuzeiContract.Artwork.CONTENT_URI, null);
        }
    }
}
