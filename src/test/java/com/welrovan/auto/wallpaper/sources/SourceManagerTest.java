/*
 * Checks the source manager that starts with the application. It selects the gallery authority as
 * the current source. Once photos are chosen while there is no artwork yet, it publishes the first
 * of them under the source labelled My photos. Both steps happen in the background, so each is
 * polled through the blocking DAO calls.
 */
package com.welrovan.auto.wallpaper.sources;

import android.app.Application;
import android.net.Uri;

import com.welrovan.auto.wallpaper.Waits;
import com.welrovan.auto.wallpaper.gallery.ChosenPhoto;
import com.welrovan.auto.wallpaper.gallery.GalleryDatabase;
import com.welrovan.auto.wallpaper.room.ArtworkSource;
import com.welrovan.auto.wallpaper.room.MuzeiDatabase;
import com.welrovan.auto.wallpaper.room.Source;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SourceManagerTest {
    @Test
    public void galleryBecomesTheSourceAndPublishesItsFirstPhoto() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MuzeiDatabase database = MuzeiDatabase.getInstance(app);
        // The current source is written asynchronously after startup.
        Waits.until(() -> database.sourceDao().getCurrentSourceBlocking() != null);
        Source source = database.sourceDao().getCurrentSourceBlocking();
        assertEquals(SourceManager.GALLERY_AUTHORITY, source.authority);

        Uri first = Uri.parse("file:///photos/1.jpg");
        // Two photos are inserted in order, and only the first is expected as the artwork.
        GalleryDatabase.getInstance(app).chosenPhotoDao().insertChosenPhotos(app,
                Arrays.asList(new ChosenPhoto(first, false), new ChosenPhoto(Uri.parse("file:///photos/2.jpg"), false)));
        // Photos chosen later: with no artwork yet, the first photo is published
        Waits.until(() -> database.artworkDao().getCurrentArtworkWithSource() != null);
        ArtworkSource current = database.artworkDao().getCurrentArtworkWithSource();
        // 1.jpg, first in the list, becomes the current artwork, not 2.jpg.
        assertEquals(first, current.artwork.imageUri);
        assertEquals("My photos", current.source.label);
    }
}
