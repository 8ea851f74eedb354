/*
 * Reads the artwork history on the database's executor and copies each artwork into a ThemeRecord.
 * It then sorts the records on that same thread and posts the finished list back to the main
 * thread for the listener.
 */
package artwork;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.welrovan.auto.wallpaper.gallery.GalleryTask;
import com.welrovan.auto.wallpaper.room.Artwork;
import com.welrovan.auto.wallpaper.room.MuzeiDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.theme.adapter.SortComparator;

/**
 * The artwork list: loads the artwork history as ThemeRecords, newest first, and hands them to
 * its listener on the main thread.
 */
public class ArtworkListUpdater {

    /** Receives the loaded list. */
    public interface Listener {
        void onItemsLoaded(List<ThemeRecord> items);
    }

    /** One entry of the artwork list. */
    public static class ThemeRecord {
        /** When the entry was added; the newest sorts first. */
        public long timestamp;
        public long id;
        public String title;
        public Uri imageUri;
    }

    private final Context context;
    private final Listener listener;
    /**
     * Bound to the main looper, so anything posted through it runs on the UI thread, whichever
     * thread called load().
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ArtworkListUpdater(Context context, Listener listener) {
        // Keeps the application context, so the updater never holds on to an activity.
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    /** Reads the history off the main thread; the listener gets it on the main thread. */
    public void load() {
        final MuzeiDatabase database = MuzeiDatabase.getInstance(context);
        database.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<ThemeRecord> items = new ArrayList<>();
                for (Artwork artwork : database.artworkDao().getArtworks()) {
                    ThemeRecord record = new ThemeRecord();
                    record.timestamp = artwork.dateAdded;
                    record.id = artwork.id;
                    record.title = artwork.title;
                    record.imageUri = artwork.imageUri;
                    items.add(record);
                }
                // Sorting happens on the executor before posting, so the listener receives an
                // already ordered list.
                Collections.sort(items, new SortComparator(1));
                // After this post the list is handed over and not touched again on this thread.
                mainHandler.post(new GalleryTask(ArtworkListUpdater.this, items, 3));
            }
        });
    }

    /**
     * Static bridge that passes a finished list to the updater's listener. The raw ArrayList is
     * handed on unchecked as List<ThemeRecord>.
     */
    public static void onItemsLoaded(ArtworkListUpdater updater, ArrayList items) {
        updater.listener.onItemsLoaded(items);
    }
}
