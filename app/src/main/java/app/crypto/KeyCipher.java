package app.crypto;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Turns the key the server stores with each cloud file (HiddenFileInfo.encryptKey) into the key
 * text that decrypts the file's bytes (see EncryptingOutputStream). The server sends the key as
 * Base64 of its UTF-8 text.
 */
public final class KeyCipher {

    private static final KeyCipher INSTANCE = new KeyCipher();

    private KeyCipher() {
    }

    public static KeyCipher getInstance() {
        return INSTANCE;
    }

    /**
     * @return the key text, or null when encryptedKey is empty or not valid Base64
     */
    public String decrypt(Context context, String encryptedKey) {
        if (TextUtils.isEmpty(encryptedKey)) {
            return null;
        }
        try {
            return new String(Base64.decode(encryptedKey, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
