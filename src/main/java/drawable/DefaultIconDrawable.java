/*
 * Draws a flat tile in the R.color.theme_placeholder colour, with the app's launcher icon centred
 * on it and scaled to a third of the tile's shorter side. The icon is loaded once, in the
 * constructor. draw lays the icon out again from the current bounds on every call. Alpha and
 * colour filter go to both the tile paint and the icon, so the two always fade and tint together.
 */
package drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.welrovan.oreo.R;

/**
 * Placeholder of a theme preview: a light grey tile with the app icon in its centre.
 */
public class DefaultIconDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Drawable icon;

    public DefaultIconDrawable(Context context) {
        paint.setColor(context.getResources().getColor(R.color.theme_placeholder));
        icon = context.getApplicationInfo().loadIcon(context.getPackageManager());
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        canvas.drawRect(bounds, paint);
        if (icon != null) {
            // Example: bounds of 300 by 200 give size 66, left 150 - 33 = 117 and top 100 - 33 =
            // 67, so the icon covers 117..183 by 67..133.
            int size = Math.min(bounds.width(), bounds.height()) / 3;
            int left = bounds.centerX() - size / 2;
            int top = bounds.centerY() - size / 2;
            icon.setBounds(left, top, left + size, top + size);
            icon.draw(canvas);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        if (icon != null) {
            icon.setAlpha(alpha);
        }
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        if (icon != null) {
            icon.setColorFilter(colorFilter);
        }
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Translucent because alpha can be lowered and the icon may have transparent pixels.
        return PixelFormat.TRANSLUCENT;
    }
}
