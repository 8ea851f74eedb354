package app.image;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import loader.LoaderConfig;

public final class ResultDispatcher {
    /**
     * Bound to the main looper, so posted results run on the UI thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    static void deliverResult(Bitmap bitmap2, BitmapCallback bitmapCallback, String str, boolean z) {
        if (z) {
            bitmapCallback.onSuccess(bitmap2);
        } else {
            bitmapCallback.onFailure(str);
        }
    }

    /**
     * A null callback drops the result. Off the main thread the result is posted and delivered
     * later; on it, the callback runs before this returns.
     */
    public static void dispatchResult(Bitmap bitmap2, BitmapCallback bitmapCallback, String str, boolean z) {
        if (bitmapCallback != null) {
            int i = LoaderConfig.mode;
            // Callbacks always run on the main thread
            if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
                mainHandler.post(new ResultRunnable(bitmap2, bitmapCallback, str, z));
            } else if (z) {
                bitmapCallback.onSuccess(bitmap2);
            } else {
                bitmapCallback.onFailure(str);
            }
        }
    }
}
