/*
 * Delivers a bitmap success or failure result to a BitmapCallback on the main thread. From any
 * other thread it posts a ResultRunnable through a main-looper Handler; on the main thread it
 * invokes the callback directly.
 */
package app.image;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

public final class ResultDispatcher {
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Called from ResultRunnable.run on the main thread. It has no null check because
     * dispatchResult never posts for a null callback.
     */
    static void deliverResult(Bitmap bitmap, BitmapCallback bitmapCallback, String errorMessage, boolean success) {
        if (success) {
            bitmapCallback.onSuccess(bitmap);
        } else {
            bitmapCallback.onFailure(errorMessage);
        }
    }

    public static void dispatchResult(Bitmap bitmap, BitmapCallback bitmapCallback, String errorMessage, boolean success) {
        // A null callback drops the result silently.
        if (bitmapCallback != null) {
            // Callbacks always run on the main thread
            if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
                mainHandler.post(new ResultRunnable(bitmap, bitmapCallback, errorMessage, success));
            } else if (success) {
                bitmapCallback.onSuccess(bitmap);
            } else {
                bitmapCallback.onFailure(errorMessage);
            }
        }
    }
}
