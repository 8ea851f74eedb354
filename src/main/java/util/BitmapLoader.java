/*
 * Decodes image files and drawable resources in two passes. A bounds-only decode fills outWidth
 * and outHeight in the Options object. sampleSize then picks the largest power-of-two reduction
 * that keeps both sides at or above the requested size. The second decode reuses the same Options
 * with inJustDecodeBounds cleared. Input that yields no size returns null before any pixels are
 * read.
 */
package util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Decodes preview images at about the size they are shown.
 */
public class BitmapLoader {

    /** Decodes the file at least w x h where it is that large; null if it is missing or not an image. */
    public static Bitmap decodeFile(int w, int h, String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // A bounds decode of something that is not an image leaves the size unset, so the
        // non-positive check turns it into null.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inSampleSize = sampleSize(options, w, h);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /** Decodes the drawable at least w x h where it is that large; null for id 0 or an unknown id. */
    public static Bitmap decodeResource(Resources res, int resId, int w, int h) {
        if (resId == 0) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(res, resId, options);
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return null;
            }
            options.inSampleSize = sampleSize(options, w, h);
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeResource(res, resId, options);
        } catch (Resources.NotFoundException e) {
            // decodeResource throws NotFoundException for an unknown id, and that is returned as
            // null here.
            return null;
        }
    }

    private static int sampleSize(BitmapFactory.Options options, int w, int h) {
        int sample = 1;
        // Doubling stops once halving again would drop either side below its target. A 4000x3000
        // image for 1000x700 goes 1, 2, 4 and decodes at 1000x750, because 8 would give 500x375.
        while (options.outWidth / (sample * 2) >= w && options.outHeight / (sample * 2) >= h) {
            sample *= 2;
        }
        return sample;
    }
}
