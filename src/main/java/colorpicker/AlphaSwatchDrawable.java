/*
 * Paints a round color swatch inside the drawable's bounds. It layers three things: a repeating
 * bitmap pattern under colors that are not fully opaque, an outline ring, and then a disk in the
 * current color. The constructor builds the three paints, and setColor keeps the color field and
 * the fill paint in step and requests a redraw. draw reads both to decide what to layer.
 */
package colorpicker;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.welrovan.oreo.R;

/**
 * A circular color swatch drawable that displays the given color and, when the
 * color is translucent, draws a tiled alpha pattern behind it.
 */
public final class AlphaSwatchDrawable extends Drawable {
    /**
     * Read by draw to decide whether to show the pattern. Change it through setColor so the fill
     * paint follows.
     */
    public int color;

    protected Paint colorPaint;
    public Paint checkerPaint;
    public Paint outlinePaint;

    public AlphaSwatchDrawable(Resources resources, int color) {
        colorPaint = null;
        checkerPaint = null;
        outlinePaint = new Paint();
        outlinePaint.setAntiAlias(true);
        outlinePaint.setStyle(Paint.Style.STROKE);
        // The resource must resolve to a BitmapDrawable, or this cast throws ClassCastException.
        BitmapDrawable drawable = (BitmapDrawable) resources.getDrawable(R.drawable.colorpicker_item_alpha);
        Bitmap bitmap = drawable.getBitmap();
        checkerPaint = new Paint();
        checkerPaint.setAntiAlias(true);
        checkerPaint.setShader(new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        Paint fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        // The fill keeps the default FILL style, so this width only shrinks its radius in draw: at
        // density 2.0 it is 4 px and the disk is inset 2 px.
        fillPaint.setStrokeWidth(resources.getDisplayMetrics().density * 2.0f);
        fillPaint.setColor(color);
        colorPaint = fillPaint;
        // Needs colorPaint assigned first, since setColor writes to it.
        setColor(color);
    }

    public final void setColor(int color) {
        this.color = color;
        colorPaint.setColor(color);
        invalidateSelf();
    }

    @Override // android.graphics.drawable.Drawable
    public final void draw(Canvas canvas) {
        Rect bounds = getBounds();
        int centerX = bounds.centerX();
        int centerY = bounds.centerY();
        // Integer division: bounds of 41 by 30 give radius 15.
        int radius = Math.min(bounds.width(), bounds.height()) / 2;
        // Alpha 255 is fully opaque and would hide the pattern, so the pattern is drawn only below
        // that.
        if (Color.alpha(this.color) < 255) {
            canvas.drawCircle(centerX, centerY, radius - 0.6f, this.checkerPaint);
        }
        // outlinePaint keeps the default stroke width of zero, which draws a one-pixel hairline.
        canvas.drawCircle(centerX, centerY, radius, this.outlinePaint);
        if (this.colorPaint != null) {
            canvas.drawCircle(centerX, centerY, radius - (this.colorPaint.getStrokeWidth() / 2.0f), this.colorPaint);
        }
    }

    @Override // android.graphics.drawable.Drawable
    public final int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override // android.graphics.drawable.Drawable
    public final boolean isStateful() {
        return true;
    }

    @Override // android.graphics.drawable.Drawable
    protected final boolean onStateChange(int[] state) {
        return false;
    }

    @Override // android.graphics.drawable.Drawable
    public final void setAlpha(int alpha) {
        // Only the outline and pattern paints take this alpha; the fill paint keeps its color's
        // own alpha.
        this.outlinePaint.setAlpha(alpha);
        this.checkerPaint.setAlpha(alpha);
    }

    @Override // android.graphics.drawable.Drawable
    public final void setColorFilter(ColorFilter colorFilter) {
        this.outlinePaint.setColorFilter(colorFilter);
        this.checkerPaint.setColorFilter(colorFilter);
    }
}
