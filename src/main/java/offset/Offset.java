/*
 * A mutable x, y pair that can be returned to an ObjectPool.
 */
package offset;

import pooled.PooledObject;

public class Offset extends PooledObject {
    public float x;
    public float y;

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }
}
