package app.image;

import android.graphics.Bitmap;

/**
 * Carries a load result to the main thread. run passes it to deliverResult, which picks onSuccess
 * or onFailure by the success flag.
 */
final class ResultRunnable implements Runnable {
    final BitmapCallback callback;
    final Bitmap bitmap;
    final String errorMessage;
    final boolean success;

    ResultRunnable(Bitmap bitmap2, BitmapCallback callback2, String errorMessage2, boolean success2) {
        this.success = success2;
        this.callback = callback2;
        this.bitmap = bitmap2;
        this.errorMessage = errorMessage2;
    }

    public final void run() {
        boolean z = this.success;
        BitmapCallback callback2 = this.callback;
        ResultDispatcher.deliverResult(this.bitmap, callback2, this.errorMessage, z);
    }
}
