/*
 * Checks that ResultDispatcher delivers a bitmap or a failure reason to a BitmapCallback on the
 * main thread. The delivery happens at once when called there, and is posted to the main looper
 * when called from a worker thread. The callback records each call with a flag for whether it ran
 * on the main looper.
 */
package app.image;

import android.graphics.Bitmap;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ResultDispatcherTest {
    private final List<String> calls = new ArrayList<>();
    private final BitmapCallback callback = new BitmapCallback() {
        @Override
        public void onSuccess(Bitmap bitmap) {
            calls.add("ok " + bitmap.getWidth() + " " + (Looper.myLooper() == Looper.getMainLooper()));
        }

        @Override
        public void onFailure(String reason) {
            calls.add("fail " + reason + " " + (Looper.myLooper() == Looper.getMainLooper()));
        }
    };

    @Test
    public void onTheMainThreadTheCallbackRunsAtOnce() {
        ResultDispatcher.dispatchResult(Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888), callback, null, true);
        // A null callback must be ignored without throwing, so calls holds only the first result.
        ResultDispatcher.dispatchResult(null, null, "dropped", false);
        assertEquals(List.of("ok 3 true"), calls);
    }

    @Test
    public void offTheMainThreadTheResultIsPostedToIt() throws Exception {
        Thread worker = new Thread(() -> ResultDispatcher.dispatchResult(null, callback, "timeout", false));
        worker.start();
        worker.join();
        // Nothing has run yet, because the posted delivery waits in the paused main looper until
        // idle drains it.
        assertTrue(calls.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("fail timeout true"), calls);
    }
}
