/*
 * Computes the rectangle a bitmap occupies when it is shrunk to fit a view, keeping its aspect
 * ratio and centered on the free axis. Both public methods delegate to computeFitRect. A bitmap
 * that already fits keeps its own size and is centered, never enlarged.
 */
package app.crop;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

public final class CropRectCalculator
{
    public static Rect fitRect(
        final int bitmapWidth,
        final int bitmapHeight,
        final int viewWidth,
        final int viewHeight)
    {
        return computeFitRect(bitmapWidth, bitmapHeight, viewWidth, viewHeight);
    }

    public static Rect fitRectToView(final Bitmap bitmap, final View view)
    {
        return computeFitRect(bitmap.getWidth(), bitmap.getHeight(), view.getWidth(), view.getHeight());
    }

    private static Rect computeFitRect(
        final int bitmapWidth,
        final int bitmapHeight,
        final int viewWidth,
        final int viewHeight)
    {
        double ratioWidth;

        // A ratio is computed only for an axis the bitmap overflows. Infinity marks an axis that
        // fits, so the smaller ratio picks the tighter axis.
        if (viewWidth < bitmapWidth)
        {
            ratioWidth = viewWidth / (double) bitmapWidth;
        }
        else
        {
            ratioWidth = Double.POSITIVE_INFINITY;
        }

        double ratioHeight;

        if (viewHeight < bitmapHeight)
        {
            ratioHeight = viewHeight / (double) bitmapHeight;
        }
        else
        {
            ratioHeight = Double.POSITIVE_INFINITY;
        }

        double scaledWidth;
        double scaledHeight;

        if (ratioWidth == Double.POSITIVE_INFINITY && ratioHeight == Double.POSITIVE_INFINITY)
        {
            scaledWidth = bitmapWidth;
            scaledHeight = bitmapHeight;
        }
        else if (ratioWidth <= ratioHeight)
        {
            // Here width is the tighter or equal constraint. A 2000x1000 bitmap in a 1000x800 view
            // gives ratios 0.5 and infinity, so width becomes 1000 and height 1000*1000/2000 =
            // 500.
            scaledWidth = viewWidth;
            scaledHeight = bitmapHeight * scaledWidth / bitmapWidth;
        }
        else
        {
            scaledHeight = viewHeight;
            scaledWidth = bitmapWidth * scaledHeight / bitmapHeight;
        }

        final int left;
        final int top;

        // Exact double equality holds because scaledWidth was assigned viewWidth directly in that
        // branch. For the example, top = round((800-500)/2) = 150.
        if (scaledWidth == viewWidth)
        {
            left = 0;
            top = (int) Math.round((viewHeight - scaledHeight) / 2);
        }
        else if (scaledHeight == viewHeight)
        {
            left = (int) Math.round((viewWidth - scaledWidth) / 2);
            top = 0;
        }
        else
        {
            left = (int) Math.round((viewWidth - scaledWidth) / 2);
            top = (int) Math.round((viewHeight - scaledHeight) / 2);
        }

        // Right and bottom round the scaled size up with ceil, so a scaled width of 500.4 yields a
        // rect 501 pixels wide.
        return new Rect(
            left,
            top,
            (int) Math.ceil(scaledWidth) + left,
            (int) Math.ceil(scaledHeight) + top);
    }
}
