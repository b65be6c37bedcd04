package serializer;

import java.util.List;

import types.TypeDescriptor;

/**
 * Creates a serializer for a type descriptor from the given serializers.
 */
public interface SerializerCreator {

    /**
     * Returns Object, so callers must cast the result to the serializer type they expect.
     */
    Object createSerializer(TypeDescriptor platformType, List givenSerializers);
}
