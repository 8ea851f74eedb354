/*
 * Keeps freed objects on a stack, so obtain hands back the most recently freed one and uses
 * reflection only when the stack is empty. Both methods lock the pool.
 */
package pool;

import java.util.ArrayDeque;

/** Reuses instances of one class; a new one is made with its no-arg constructor when none is free. */
public class ObjectPool {
    private final Class<?> type;
    private final ArrayDeque<Object> free = new ArrayDeque<>();

    public ObjectPool(Class<?> type) {
        this.type = type;
    }

    public synchronized Object obtain() {
        Object obj = free.poll();
        if (obj != null) {
            return obj;
        }
        try {
            // Missing, inaccessible or throwing constructors all end in an IllegalStateException.
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + type.getName(), e);
        }
    }

    public synchronized void free(Object obj) {
        // Duplicates are not checked, so an object freed twice can be obtained twice; ArrayDeque
        // rejects null with a NullPointerException.
        free.push(obj);
    }
}
