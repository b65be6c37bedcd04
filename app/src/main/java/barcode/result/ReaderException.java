/*
 * Checked exception built with no detail, with a message, or wrapping a cause.
 */
package barcode.result;

public final class ReaderException extends Exception {

    public ReaderException() {
    }

    public ReaderException(String message) {
        super(message);
    }

    public ReaderException(Throwable cause) {
        super(cause);
    }
}
