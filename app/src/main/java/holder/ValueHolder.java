package holder;

/**
 * Holds a single value that can be read and replaced.
 *
 * @param value The value to be held
 */
public class ValueHolder {

    /**
     * Public and mutable, so any holder of the object can replace it or set it to null.
     */
    public Object value;

    public ValueHolder(Object value) {
        this.value = value;
    }
}
