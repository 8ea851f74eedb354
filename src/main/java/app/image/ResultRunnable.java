/*
 * Carries one bitmap result captured off the main thread. When the main-thread Handler runs it, it
 * passes the result to ResultDispatcher.deliverResult, which picks onSuccess or onFailure by the
 * success flag.
 */
package app.image;

import android.graphics.Bitmap;

final class ResultRunnable implements Runnable {
    final BitmapCallback callback;
    final Bitmap bitmap;
    final String errorMessage;
    final boolean success;

    ResultRunnable(Bitmap bitmap, BitmapCallback callback, String errorMessage, boolean success) {
        this.success = success;
        this.callback = callback;
        this.bitmap = bitmap;
        this.errorMessage = errorMessage;
    }

    public final void run() {
        ResultDispatcher.deliverResult(this.bitmap, this.callback, this.errorMessage, this.success);
    }
}
