/*
 * Drives a quick-settings tile from the current source. While the tile is listening, it observes
 * the current-source LiveData, and onSourceChanged caches the source and redraws the tile. A tap
 * publishes the next gallery artwork on the database executor, and the cached source is the only
 * state the redraw and click paths share.
 */
package com.welrovan.auto.wallpaper.quicksettings;

import android.annotation.TargetApi;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

import com.welrovan.auto.wallpaper.gallery.GalleryChangeObserver;
import com.welrovan.auto.wallpaper.room.MuzeiDatabase;
import com.welrovan.auto.wallpaper.room.Source;
import com.welrovan.auto.wallpaper.sources.SourceManager;

/**
 * Quick-settings tile: shows the current source and, when it supports it, moves to its next
 * artwork on a tap.
 */
@TargetApi(24)
public class NextArtworkTileService extends TileService {
    private GalleryChangeObserver observer;
    private Source source;

    @Override
    public void onStartListening() {
        // A service has no lifecycle owner, so the observer is registered with observeForever and
        // must be removed in onStopListening or it keeps receiving changes.
        observer = new GalleryChangeObserver(this, 1);
        MuzeiDatabase.getInstance(this).sourceDao().getCurrentSource().observeForever(observer);
    }

    @Override
    public void onStopListening() {
        if (observer != null) {
            MuzeiDatabase.getInstance(this).sourceDao().getCurrentSource().removeObserver(observer);
            observer = null;
        }
    }

    public static void onSourceChanged(NextArtworkTileService service, Source source) {
        service.source = source;
        Tile tile = service.getQsTile();
        // The source is cached before this check, so onClick still sees it while the tile is
        // unbound.
        if (tile == null) {
            return;
        }
        // Active only when the source supports a next artwork, matching the guard in onClick; with
        // no source the previous label stays.
        tile.setState(source != null && source.supportsNextArtwork ? Tile.STATE_ACTIVE : Tile.STATE_INACTIVE);
        if (source != null) {
            tile.setLabel(source.label);
        }
        tile.updateTile();
    }

    @Override
    public void onClick() {
        if (source == null || !source.supportsNextArtwork) {
            return;
        }
        final MuzeiDatabase database = MuzeiDatabase.getInstance(this);
        // publishNextArtwork runs blocking queries and an insert, so it is queued behind other
        // database work on the shared executor.
        database.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                SourceManager.publishNextArtwork(getApplicationContext());
            }
        });
    }
}
