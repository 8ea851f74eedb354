/*
 * Drives the quick settings tile for the next artwork. Once listening, the tile turns active with
 * the gallery source's label, and a click makes a chosen photo the current artwork. Between the
 * two steps the database executor is drained, so the photo is inserted only after the source
 * manager's initial artwork check has found nothing.
 */
package com.welrovan.auto.wallpaper.quicksettings;

import android.app.Application;
import android.net.Uri;
import android.service.quicksettings.Tile;

import com.welrovan.auto.wallpaper.Waits;
import com.welrovan.auto.wallpaper.gallery.ChosenPhoto;
import com.welrovan.auto.wallpaper.gallery.GalleryDatabase;
import com.welrovan.auto.wallpaper.room.ArtworkSource;
import com.welrovan.auto.wallpaper.room.MuzeiDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class NextArtworkTileServiceTest {
    @Test
    public void tileFollowsTheCurrentSourceAndMovesToTheNextPhoto() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Only create is run; onStartListening is then called by hand, as the system would when
        // the tile is shown.
        NextArtworkTileService service = Robolectric.buildService(NextArtworkTileService.class).create().get();
        service.onStartListening();
        // The app's SourceManager selects the gallery source, which supports "next artwork"
        Waits.until(() -> service.getQsTile().getState() == Tile.STATE_ACTIVE);
        // This label matches the one SourceManagerTest finds on the gallery source.
        assertEquals("My photos", service.getQsTile().getLabel().toString());
        // Lets the SourceManager's check for a first artwork (none: no photos yet) finish first
        Waits.drain(MuzeiDatabase.getInstance(app).getExecutor());

        Uri photo = Uri.parse("file:///photos/one.jpg");
        GalleryDatabase.getInstance(app).chosenPhotoDao().insertChosenPhotos(app,
                Collections.singletonList(new ChosenPhoto(photo, false)));
        // The click asks the current source for its next artwork, and the result reaches the
        // database asynchronously.
        service.onClick();
        Waits.until(() -> {
            ArtworkSource current = MuzeiDatabase.getInstance(app).artworkDao().getCurrentArtworkWithSource();
            // The current artwork must be this photo and must be joined to a source row.
            return current != null && photo.equals(current.artwork.imageUri) && current.source != null;
        });
        // Pairs with the onStartListening call at the start of the test.
        service.onStopListening();
    }
}
