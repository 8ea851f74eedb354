/*
 * Replaces WallpaperManager.setBitmap in tests, so no wallpaper changes and each bitmap is kept in
 * a static map under the which value passed.
 */
package host;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The host's wallpaper (robolectric.properties registers it for every test and the run command):
 * Robolectric's own WallpaperManager shadow does not load at SDK 35 here (it names the API 36 class
 * WallpaperDescription), so this one keeps the bitmaps set, by FLAG_SYSTEM / FLAG_LOCK.
 */
@Implements(WallpaperManager.class)
public class WallpaperShadow {
    /**
     * Static and never cleared here, so entries outlive a test; a FLAG_SYSTEM | FLAG_LOCK call is
     * stored under the combined key, not under each flag.
     */
    public static final Map<Integer, Bitmap> wallpapers = new ConcurrentHashMap<>();

    @Implementation
    protected int setBitmap(Bitmap bitmap, Rect visibleCropHint, boolean allowBackup, int which) {
        wallpapers.put(which, bitmap);
        return 1;
    }
}
