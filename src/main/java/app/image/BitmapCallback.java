/*
 * Receives the result of a bitmap load: either the bitmap or a failure message.
 */
package app.image;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onFailure(String str);

    void onSuccess(Bitmap bitmap);
}
