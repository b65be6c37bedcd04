package serializer;

/**
 * Provides an protocol for a buffer that can grow.
 */
public abstract class GrowableBuffer {
    /**
     * Calls {@link #setCapacity(int)} with {@code capacity}, or with {@code getCapacity() + 1}
     * when bit 0 of {@code defaultMask} is set. A non-null {@code marker} is rejected.
     */
    public static void ensureCapacity(GrowableBuffer buffer, int capacity, int defaultMask, Object marker) {
        // Checked first, so a non-null marker throws before capacity is read or changed.
        if(marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: ensureCapacity");
        }
        // Only bit 0 of defaultMask counts. Example: with current capacity 5 and capacity 8, mask
        // 1 gives setCapacity(6) and mask 0 gives setCapacity(8).
        int indexSize = (defaultMask & 1) != 0 ? buffer.getCapacity()+1 :capacity;

        buffer.setCapacity(indexSize);
    }

    public abstract void setCapacity(int size);

    public abstract int getCapacity();

    public abstract Object getBuffer();
}
