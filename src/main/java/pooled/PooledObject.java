/*
 * free returns the object to a pool only after setPool has been called, and ObjectPool.obtain does
 * not call setPool itself.
 */
package pooled;

import pool.ObjectPool;

/** An object handed out by an ObjectPool; it remembers its pool so it can go back to it. */
public abstract class PooledObject {
    private ObjectPool pool;

    public void setPool(ObjectPool pool) {
        this.pool = pool;
    }

    /** Returns this object to the pool it came from. */
    public void free() {
        if (pool != null) {
            pool.free(this);
        }
    }
}
