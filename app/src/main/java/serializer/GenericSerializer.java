package serializer;

import app.serialization.ReadWriteSerializer;

/**
 * A serializer that exposes the serializers of its children and of its type parameters.
 */
public interface GenericSerializer extends ReadWriteSerializer {

    public ReadWriteSerializer[] childSerializers();

    public ReadWriteSerializer[] typeParametersSerializers();

    /**
     * Default implementations for {@link GenericSerializer}.
     */
    public abstract class DefaultSerializers {
        /** Returns the shared empty serializer array. */
        public static ReadWriteSerializer[] emptySerializers(GenericSerializer serializer) {
            // The serializer argument is ignored; every call returns the same zero-length array,
            // so callers must not expect a fresh one.
            return Serializers.EMPTY_SERIALIZERS;
        }
    }
}
