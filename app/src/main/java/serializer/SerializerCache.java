package serializer;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds a concurrent map used as a cache.
 */
final class SerializerCache {

    private final ConcurrentHashMap cache;

    public SerializerCache() {
        this.cache = new ConcurrentHashMap();
    }

    /**
     * Returns the live map itself, so writes through it change the cache, and raw types leave
     * casts to callers.
     */
    public static final ConcurrentHashMap getCache(SerializerCache serializerCache) {
        return serializerCache.cache;
    }
}
