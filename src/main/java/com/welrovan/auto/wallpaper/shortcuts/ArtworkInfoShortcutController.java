/*
 * Follows the current-artwork LiveData for the lifetime of the owner it is attached to. On each
 * change, it queues work on its own single-thread executor, so shortcut updates run off the main
 * thread and one at a time. updateShortcut publishes or removes the single dynamic shortcut with
 * SHORTCUT_ID. Only the application context is held.
 */
package com.welrovan.auto.wallpaper.shortcuts;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.welrovan.auto.wallpaper.gallery.GalleryResultObserver;
import com.welrovan.auto.wallpaper.gallery.GalleryTask;
import com.welrovan.auto.wallpaper.room.Artwork;
import com.welrovan.auto.wallpaper.room.MuzeiDatabase;
import com.welrovan.oreo.R;

import java.util.Collections;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Keeps the launcher's "artwork info" dynamic shortcut on the current artwork (API 25+).
 */
public class ArtworkInfoShortcutController implements DefaultLifecycleObserver {
    static final String SHORTCUT_ID = "artwork_info";

    private final Context context;
    /**
     * Separate from the database executor, so shortcut work does not wait behind database queries
     * and downloads.
     */
    private final Executor executor = Executors.newSingleThreadExecutor();

    public ArtworkInfoShortcutController(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
        MuzeiDatabase.getInstance(context).artworkDao().getCurrentArtwork().observe(owner, new GalleryResultObserver(this, 1));
    }

    public static void onArtworkChanged(ArtworkInfoShortcutController controller, Artwork artwork) {
        controller.executor.execute(new GalleryTask(controller, artwork, 1));
    }

    /** Points the shortcut at the artwork's image, or removes it when there is no artwork. */
    public static void updateShortcut(ArtworkInfoShortcutController controller, Artwork artwork) {
        // ShortcutManager does not exist below API 25, so older devices simply get no shortcut.
        if (Build.VERSION.SDK_INT < 25) {
            return;
        }
        Context context = controller.context;
        ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
        // No artwork, or artwork without an image, leaves nothing to open, so any earlier shortcut
        // is taken down.
        if (artwork == null || artwork.imageUri == null) {
            shortcutManager.removeDynamicShortcuts(Collections.singletonList(SHORTCUT_ID));
            return;
        }
        String label = !TextUtils.isEmpty(artwork.title) ? artwork.title : context.getString(R.string.artwork_info_shortcut);
        // The read grant travels with the intent so the viewing app can open a content URI it
        // holds no permission for.
        Intent intent = new Intent(Intent.ACTION_VIEW, artwork.imageUri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        ShortcutInfo shortcut = new ShortcutInfo.Builder(context, SHORTCUT_ID)
                .setShortLabel(label)
                .setIcon(Icon.createWithResource(context, R.drawable.ic_artwork_info))
                .setIntent(intent)
                .build();
        shortcutManager.addDynamicShortcuts(Collections.singletonList(shortcut));
    }
}
