/*
 * Exercises the application's lockscreen updater by inserting Artwork rows and watching its
 * effects. It posts a WallpaperSetSucEvent, which this test counts through EventBus; it records
 * the artwork id and token in preferences; and it stores bitmaps in WallpaperShadow.wallpapers
 * keyed by WallpaperManager flag. image writes real or empty PNG files, insert stores a row and
 * awaitApplied polls for the event count. settle waits out the database executor and the updater's
 * looper thread, so a test can assert that nothing happened. The static wallpaper map and the
 * EventBus registration are reset around each test.
 */
package com.welrovan.auto.wallpaper.lockscreen;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;

import com.welrovan.auto.wallpaper.Waits;
import com.welrovan.auto.wallpaper.api.MuzeiContract;
import com.welrovan.auto.wallpaper.event.WallpaperSetSucEvent;
import com.welrovan.auto.wallpaper.room.Artwork;
import com.welrovan.auto.wallpaper.room.MuzeiDatabase;
import com.welrovan.auto.wallpaper.settings.Prefs;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import host.WallpaperShadow;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.*;

/** The app's own LockscreenUpdater (started with the application) reacts to new artwork. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real image decoding: an empty stream decodes to null
public class LockscreenUpdaterTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = Prefs.getSharedPreferences(app);
    private final AtomicInteger applied = new AtomicInteger();

    @Subscribe
    public void onWallpaperSet(WallpaperSetSucEvent event) {
        applied.incrementAndGet();
    }

    @Before
    public void register() {
        // The shadow's map is static and survives between tests, so it is cleared before each one.
        WallpaperShadow.wallpapers.clear();
        // Registration must come before any insert, or an early event would be missed.
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        // Unregistering keeps this instance on the shared default bus from receiving events posted
        // during later tests.
        EventBus.getDefault().unregister(this);
    }

    private Uri image(String name, boolean empty) throws Exception {
        File file = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!empty) {
                // A 40 by 20 ARGB bitmap encoded as PNG at quality 100; the empty case leaves a
                // zero-byte file.
                Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        return Uri.fromFile(file);
    }

    private Artwork insert(Uri uri, String token) {
        Artwork artwork = new Artwork();
        artwork.imageUri = uri;
        artwork.token = token;
        // The updater reacts to this insert. awaitApplied later compares artwork.id, so this
        // relies on the insert setting the id on this object.
        MuzeiDatabase.getInstance(app).artworkDao().insert(app, artwork);
        return artwork;
    }

    /** Waits for the count-th WallpaperSetSucEvent; the artwork is recorded before it is posted. */
    private void awaitApplied(int count, Artwork artwork) throws Exception {
        Waits.until(() -> applied.get() == count);
        // The stored id is read with -1 as its default, so a missing record fails the comparison.
        assertEquals(artwork.id, prefs.getLong("last_read_notification_artwork_id", -1));
    }

    @Test
    public void newArtworkBecomesTheHomeWallpaper() throws Exception {
        awaitApplied(1, insert(image("a.png", false), "a"));
        // The home wallpaper is twice the display width; a 480 px wide display would give 960 px.
        assertEquals(2 * app.getResources().getDisplayMetrics().widthPixels, WallpaperShadow.wallpapers.get(WallpaperManager.FLAG_SYSTEM).getWidth());
        // Without the lockscreen preference, the lock wallpaper stays unset.
        assertNull(WallpaperShadow.wallpapers.get(WallpaperManager.FLAG_LOCK));
        assertEquals("a", prefs.getString("last_read_notification_artwork_token", null));
    }

    @Test
    public void theLockscreenPreferenceSetsTheLockScreenToo() throws Exception {
        // commit writes synchronously, so the preference is in place before the insert triggers
        // the updater.
        prefs.edit().putBoolean("check_is_apply_lockscreen", true).commit();
        awaitApplied(1, insert(image("a.png", false), "a"));
        assertNotNull(WallpaperShadow.wallpapers.get(WallpaperManager.FLAG_SYSTEM));
        assertNotNull(WallpaperShadow.wallpapers.get(WallpaperManager.FLAG_LOCK));
    }

    /** Waits until the download of the last insert and the updater's reaction to it are done. */
    private void settle() throws Exception {
        // Draining the database executor first lets the insert and its follow-up work finish
        // before the updater's looper is idled.
        Waits.drain(MuzeiDatabase.getInstance(app).getExecutor());
        Waits.idleLooper("MuzeiWallpaperService-Notification");
    }

    @Test
    public void anArtworkAlreadyAppliedBySameIdUriOrTokenIsSkipped() throws Exception {
        Uri first = image("a.png", false);
        awaitApplied(1, insert(first, "a"));
        // Announcing a change to the artwork table with no new row makes the updater see the same
        // current artwork id again.
        app.getContentResolver().notifyChange(MuzeiContract.Artwork.CONTENT_URI, null); // same id
        settle();
        insert(first, "b");                         // same image URI
        settle();
        insert(image("c.png", false), "a");         // same token
        settle();
        // Only the first artwork was applied: a matching id, image URI or token each counts as
        // already applied.
        assertEquals(1, applied.get());
        // A new URI and token still apply, which proves the updater kept running after the skips.
        awaitApplied(2, insert(image("d.png", false), "d"));
    }

    @Test
    public void emptyOrMissingImagesSetNothing() throws Exception {
        // A zero-byte file decodes to no bitmap under native graphics.
        insert(image("empty.png", true), "empty");
        settle();
        // This file is never written, so opening it fails.
        insert(Uri.fromFile(new File(app.getFilesDir(), "missing.png")), "missing");
        settle();
        assertEquals(0, applied.get());
        // -1 is the default passed in, so no artwork id was ever recorded.
        assertEquals(-1, prefs.getLong("last_read_notification_artwork_id", -1));
        assertNull(WallpaperShadow.wallpapers.get(WallpaperManager.FLAG_SYSTEM));
    }
}
