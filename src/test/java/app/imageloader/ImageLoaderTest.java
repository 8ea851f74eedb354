/*
 * Robolectric tests of the image loading path against a local HTTP server on a free port.
 * loadImageWithProgress and load go through Picasso, ImageDownloader follows a text body that
 * names the image URL, and ProgressRunnable updates a progress bar. Progress is shared through the
 * static ImageLoader.progressBars and progressValues maps, keyed by URL. There, 100 marks a
 * finished download and 101 an image already shown. A bar is matched to its load by the tag it
 * holds under R.id.progressBar1.
 */
package app.imageloader;

import android.app.Application;
import android.view.View;

import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;
import com.welrovan.oreo.R;
import com.welrovan.theme.store.TransformSetImageView;
import com.welrovan.theme.store.progress.MyProgressBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import server.LocalServer;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        // a device creates the declared PicassoProvider at start; Robolectric does so on request
        Robolectric.setupContentProvider(PicassoProvider.class, "com.welrovan.oreo.com.squareup.picasso");
        // Port 0 lets the system pick a free port, which is read back from the server address to
        // build the base URL.
        server = LocalServer.start(0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private MyProgressBar bar(String url) {
        MyProgressBar bar = new MyProgressBar(app);
        // ProgressRunnable compares this tag with its own URL, so a bar tagged for another load is
        // left untouched.
        bar.setTag(R.id.progressBar1, url);
        return bar;
    }

    @Test
    public void loadImageWithProgressFollowsATextLinkAndHidesTheBar() throws Exception {
        String url = base + "/theme/preview-link/Sunset_2";
        TransformSetImageView image = new TransformSetImageView(app);
        MyProgressBar bar = new MyProgressBar(app);
        ImageLoader.loadImageWithProgress(app, url, image, bar);
        // The load runs on background threads, so the loop sleeps and drains the main looper for
        // up to about 10 s until the drawable arrives.
        for (int i = 0; i < 500 && image.getDrawable() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        assertNotNull(image.getDrawable());
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(101, (int) ImageLoader.progressValues.get(url));
    }

    @Test
    public void downloaderReadsATextBodyAsTheImageUrlAndReportsProgress() throws Exception {
        String url = base + "/theme/preview-link/Sunset_2";
        MyProgressBar bar = bar(url);
        ImageLoader.progressBars.put(url, bar);
        ImageLoader.progressValues.put(url, 0);
        ImageDownloader downloader = new ImageDownloader(new OkHttpClient(), new ProgressListenerStub());
        Response response = downloader.load(new Request.Builder().url(url).build());
        assertEquals("image/png", response.header("Content-Type"));
        byte[] png = response.body().bytes();
        // Indexes 1 and 2 hold the P and N of the PNG file signature, showing that the linked
        // image came back rather than the text body.
        assertEquals('P', png[1]);
        assertEquals('N', png[2]);
        // the text body was read through the progress source to its end
        ShadowLooper.idleMainLooper();
        assertEquals(100, (int) ImageLoader.progressValues.get(url));
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void loadFetchesTheImage() throws Exception {
        AtomicInteger hits = new AtomicInteger();
        server.createContext("/fetched", exchange -> {
            hits.incrementAndGet();
            // The handler answers 404 because only the hit count matters: load has to reach the
            // server even though nothing is shown.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        ImageLoader.load(app, base + "/fetched");
        // Waits up to about 5 s for the request to arrive.
        for (int i = 0; i < 250 && hits.get() == 0; i++) {
            Thread.sleep(20);
        }
        assertTrue(hits.get() > 0);
    }

    @Test
    public void downloaderReadsAnEmptyImageBodyWithProgressSet() throws Exception {
        server.createContext("/empty.png", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "image/png");
            // Length -1 sends no body at all, so the downloader has to cope with a zero-length
            // image body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        ImageDownloader downloader = new ImageDownloader(new OkHttpClient(), new ProgressListenerStub());
        Response response = downloader.load(new Request.Builder().url(base + "/empty.png").build());
        assertEquals(0, response.body().bytes().length);
    }

    @Test
    public void progressRunnableShowsPercentHidesAtTheEndAndIgnoresOtherUrls() {
        String key = base + "/theme/preview/Aurora_1.png";
        MyProgressBar bar = bar(key);
        bar.setVisibility(View.GONE);
        new ProgressRunnable(40, key, bar, 0).run();
        assertEquals(40, bar.getProgress());
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(40, (int) ImageLoader.progressValues.get(key));

        // This runnable carries a different URL from the bar's tag, so the bar keeps 40.
        new ProgressRunnable(60, "other", bar, 40).run();
        assertEquals(40, bar.getProgress());

        new ProgressRunnable(100, key, bar, 40).run();
        // At 100 the bar is capped at 99 and hidden, while the map records the full 100.
        assertEquals(99, bar.getProgress());
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(100, (int) ImageLoader.progressValues.get(key));

        // a late report after the image was shown (101) keeps the bar hidden
        new ProgressRunnable(50, key, bar, 101).run();
        assertEquals(View.GONE, bar.getVisibility());
        // a late report while the load had reached 100 shows the bar nearly full
        new ProgressRunnable(50, key, bar, 100).run();
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(99, bar.getProgress());
    }
}
