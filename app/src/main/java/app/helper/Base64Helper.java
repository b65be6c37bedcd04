/*
 * Encodes a slice of a byte array as one line of Base64 by calling Android's Base64 with NO_WRAP.
 */
package app.helper;

import android.util.Base64;

/**
 * Base64 without line breaks.
 */
public final class Base64Helper {

    private Base64Helper() {
    }

    public static String encodeBytes(byte[] data, int offset, int length) {
        return Base64.encodeToString(data, offset, length, Base64.NO_WRAP);
    }
}
