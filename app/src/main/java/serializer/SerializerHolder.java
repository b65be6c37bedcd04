/*
 * Keeps one serializer in a public final field, assigned once by the constructor and never
 * replaced.
 */
package serializer;

import app.serialization.ReadWriteSerializer;

final class SerializerHolder {
    /**
     * Wraps a {@link ReadWriteSerializer}.
     */
    
    public final ReadWriteSerializer serializer;

    public SerializerHolder(ReadWriteSerializer serializer) {
        this.serializer = serializer;
    }
}
