/*
 * A mutable rectangle of four public floats; the constructor stores them as given, so nothing
 * keeps width or height non-negative.
 */
package geometry;

/** An axis-aligned rectangle given by its corner and size (not android.graphics.RectF). */
public class RectF {
    public float x;
    public float y;
    public float width;
    public float height;

    public RectF(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
