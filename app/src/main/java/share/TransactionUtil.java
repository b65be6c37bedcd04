/*
 * Builds request ids as a prefix plus the current milliseconds, e.g. "video" at 1234 gives
 * "video1234".
 */
package share;

public abstract class TransactionUtil {

    public static String createTransaction(String type) {
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

}
