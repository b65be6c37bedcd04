package serializer;

import app.serialization.ReadWriteSerializer;

import types.TypeDescriptor;

/**
 * Returns a serializer for the given type descriptor.
 */
public interface SerializerFactory {

    /**
     * Called per type descriptor; handling of unsupported types is up to each implementation.
     */
    ReadWriteSerializer getSerializer(TypeDescriptor type);
}
