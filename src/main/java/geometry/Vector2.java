/*
 * A mutable float pair; the no-arg constructor leaves it at (0, 0), and set copies another
 * vector's components and returns this for chaining.
 */
package geometry;

/** A 2D point or vector of floats. */
public class Vector2 {
    public float x;
    public float y;

    public Vector2() {
    }

    public Vector2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public Vector2 set(Vector2 v) {
        this.x = v.x;
        this.y = v.y;
        return this;
    }
}
