/*
 * Computes the MD5 digest of a string's UTF-8 bytes and renders it as uppercase hex.
 */
package app.helper;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 加密
 */
public abstract class Md5Util {
    private static final Integer LENGTH = 12;

    public static String md5(String property) {
        // Stays null if the algorithm or charset lookup fails, and the caller then gets null. A
        // null property throws NullPointerException, which is not caught here.
        String md5 = null;
        try {
            MessageDigest md = MessageDigest.getInstance("md5");
            md.update(property.getBytes("UTF-8"));
            byte[] encryption = md.digest();
            md5 = toHexString(encryption);
        } catch (NoSuchAlgorithmException e) {

        } catch (UnsupportedEncodingException e) {

        }
        return md5;
    }

    public static String toHexString(byte[] keyData) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < keyData.length; i++) {
            // Masking with 0xFF turns negative bytes into 0–255, so byte -1 gives "ff" and then
            // "FF". Together with the zero padding, a 16-byte digest always yields 32 characters.
            String hexStr = Integer.toHexString(keyData[i] & 0x000000FF);
            if (hexStr.length() == 1) {
                hexStr = '0' + hexStr;
            }
            sb.append(hexStr.toUpperCase());
        }
        return sb.toString();
    }


}
