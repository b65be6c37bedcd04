package app.helper;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Salted SHA-256 for PINs, album passwords and request signatures.
 */
public final class HashUtil {

    private static final String SALT = "com.garverix.secretgallery2";

    private HashUtil() {
    }

    /**
     * @return the lower-case hex SHA-256 of the salt followed by input
     */
    public static String hashWithSalt(String input) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.update(SALT.getBytes(StandardCharsets.UTF_8));
        byte[] hash = digest.digest(input.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
