/*
 * Simple body holding a position, a box, a size and a velocity that starts at zero.
 */
package app.particle;

import geometry.RectF;
import geometry.Vector2;

public class Body
{
    public final Vector2 position;
    public final RectF bounds;
    public final Vector2 velocity;
    public float width;
    public float height;

    public Body(float x, float y, float width, float height)
    {
        this.width = width;
        this.height = height;
        this.position = new Vector2(x, y);
        // The box starts half the width left of and half the height above the given point.
        this.bounds = new RectF(x - width / 2, y - height / 2, width, height);
        this.velocity = new Vector2();
    }
}
