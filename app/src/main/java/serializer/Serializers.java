package serializer;

import app.serialization.ReadWriteSerializer;

/**
 * Holds a shared empty serializer array.
 */
public abstract class Serializers {
    /**
     * A zero-length array has no elements to change, so one instance can be shared freely.
     */
    public static final ReadWriteSerializer[] EMPTY_SERIALIZERS = new ReadWriteSerializer[0];
}
