package app.crypto;

import java.io.OutputStream;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts (Cipher.ENCRYPT_MODE) or decrypts (Cipher.DECRYPT_MODE) what is written through it
 * into out. Cloud files are AES in CTR mode with a zero IV; the key is the UTF-8 bytes of the
 * file's key text (16, 24 or 32 bytes).
 */
public class EncryptingOutputStream extends CipherOutputStream {

    public EncryptingOutputStream(int mode, byte[] key, OutputStream out) throws GeneralSecurityException {
        super(out, cipher(mode, key));
    }

    public static Cipher cipher(int mode, byte[] key) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
        return cipher;
    }
}
