/*
 * Creates one ObjectPool per class on first use and caches it in a static map; because get is
 * synchronized, concurrent callers receive the same pool for a class.
 */
package pool;

import java.util.HashMap;
import java.util.Map;

/** One pool per class, created on first use. */
public class ObjectPools {
    private static final Map<Class<?>, ObjectPool> pools = new HashMap<>();

    public static synchronized ObjectPool get(Class<?> cls) {
        ObjectPool pool = pools.get(cls);
        if (pool == null) {
            pool = new ObjectPool(cls);
            pools.put(cls, pool);
        }
        return pool;
    }
}
