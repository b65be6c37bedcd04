/*
 * Creates one Object at class load; getLock returns that same instance.
 */
package serializer;

public abstract class SharedLock {
    private static final Object LOCK;

    static {
        LOCK = new Object();
    }
    public static final Object getLock() {
        return LOCK;
    }
}
