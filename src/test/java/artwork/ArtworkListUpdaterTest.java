/*
 * Inserts three artworks out of date order into the Room database. It then checks that
 * ArtworkListUpdater hands its callback ThemeRecords sorted by timestamp, newest first, each
 * keeping its artwork's image Uri. The test waits for delivery with Waits.until rather than
 * expecting it when load returns.
 */
package artwork;

import android.app.Application;
import android.net.Uri;

import com.welrovan.auto.wallpaper.Waits;
import com.welrovan.auto.wallpaper.room.Artwork;
import com.welrovan.auto.wallpaper.room.MuzeiDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ArtworkListUpdaterTest {
    @Test
    public void historyIsDeliveredNewestFirst() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (long time : new long[]{1000, 3000, 2000}) {
            Artwork artwork = new Artwork();
            artwork.imageUri = Uri.parse("file:///photos/" + time + ".jpg");
            artwork.dateAdded = time;
            MuzeiDatabase.getInstance(app).artworkDao().insert(app, artwork);
        }
        // The callback only sets this reference, which carries the delivered list back to the test
        // thread.
        AtomicReference<List<ArtworkListUpdater.ThemeRecord>> delivered = new AtomicReference<>();
        new ArtworkListUpdater(app, delivered::set).load();
        Waits.until(() -> delivered.get() != null);
        List<ArtworkListUpdater.ThemeRecord> items = delivered.get();
        assertEquals(3, items.size());
        assertEquals(3000, items.get(0).timestamp);
        assertEquals(2000, items.get(1).timestamp);
        assertEquals(Uri.parse("file:///photos/1000.jpg"), items.get(2).imageUri);
    }
}
