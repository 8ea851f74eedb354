/*
 * Checks that inserting an artwork makes the shortcut controller publish one dynamic shortcut. The
 * shortcut has id artwork_info, is labelled with the artwork's title and opens its image URI with
 * ACTION_VIEW. The shortcut appears asynchronously, so the test polls ShortcutManager before
 * reading it.
 */
package com.welrovan.auto.wallpaper.shortcuts;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.net.Uri;

import com.welrovan.auto.wallpaper.Waits;
import com.welrovan.auto.wallpaper.room.Artwork;
import com.welrovan.auto.wallpaper.room.MuzeiDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ArtworkInfoShortcutControllerTest {
    @Test
    public void shortcutFollowsTheCurrentArtwork() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShortcutManager shortcuts = app.getSystemService(ShortcutManager.class);
        Artwork artwork = new Artwork();
        artwork.imageUri = Uri.parse("file:///photos/sunset.jpg");
        artwork.title = "Sunset";
        // The insert alone triggers the controller; nothing in the test calls it.
        MuzeiDatabase.getInstance(app).artworkDao().insert(app, artwork);
        // Both the size and the label are polled because the shortcut is published off the test
        // thread. The short label is a CharSequence, hence contentEquals.
        Waits.until(() -> shortcuts.getDynamicShortcuts().size() == 1
                && "Sunset".contentEquals(shortcuts.getDynamicShortcuts().get(0).getShortLabel()));
        List<ShortcutInfo> dynamic = shortcuts.getDynamicShortcuts();
        assertEquals("artwork_info", dynamic.get(0).getId());
        assertEquals(Intent.ACTION_VIEW, dynamic.get(0).getIntent().getAction());
        // The intent's data is the artwork's image URI itself.
        assertEquals(artwork.imageUri, dynamic.get(0).getIntent().getData());
    }
}
