/*
 * Guesses a file's extension from its first bytes. It reads a short header, renders it as
 * uppercase hex, keeps six hex digits and looks them up in a fixed table. When nothing matches it
 * falls back to "mp4". isMediaFile separately tests an extension against three extension sets in
 * MediaTypes.
 */
package app.helper;

import android.text.TextUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;

import media.MediaTypes;

/**
 * 检测文件类型
 */
public abstract class FileTypeDetector {

    /**
     * Keys must be exactly six uppercase hex characters to match the string readFileHeader
     * produces.
     */
    private final static HashMap<String, String> SIGNATURES = new HashMap<>();

    static {
        SIGNATURES.put("FFD8FF", "jpg"); //JPEG (jpg)
        SIGNATURES.put("89504E", "png"); //PNG (png)
        SIGNATURES.put("474946", "gif"); //GIF (gif)
        SIGNATURES.put("000000", "mp4"); //MP4
        SIGNATURES.put("524946", "webp"); //WEBP (webp)
        SIGNATURES.put("2E524D", "rmvb"); //RMVB (rmvb)

    }

    private static String bytesToHex(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder();
        // A null or empty array gives null rather than an empty string.
        if (src == null || src.length <= 0) {
            return null;
        }
        for (byte b : src) {
            int v = b & 0xFF;
            String hv = Integer.toHexString(v).toUpperCase();
            // Pads single-digit values so each byte takes two characters, for example 0x0A becomes
            // "0A" rather than "A".
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    private static String readFileHeader(String path) {

        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(path);
            // Four bytes are read, but only the first three, as six hex digits, are used for the
            // lookup.
            byte[] b = new byte[4];
            /* 读取文件头信息 */
            inputStream.read(b, 0, b.length);
            // The count returned by read is ignored, so bytes a short file does not fill stay
            // zero.
            String fileCode = bytesToHex(b);
            return fileCode.substring(0, 6);
        } catch (Exception e) {
            // Any failure, such as a missing file, is printed and the method returns null.
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * 检测文件扩展名
     */
    public static String detectExtension(String path) {
        // A null header is looked up as a null key, which HashMap allows and finds absent, so the
        // fallback below applies.
        String extension = SIGNATURES.get(readFileHeader(path));
        if (TextUtils.isEmpty(extension)) {
            // Any unknown or unreadable header is treated as mp4.
            extension = "mp4";
        }
        return extension;
    }


    public static Boolean isMediaFile(String extension){
        // An empty or null extension is never a media file.
        if(TextUtils.isEmpty(extension)){
            return false;
        }
        return (MediaTypes.secondMediaExtensions.contains(extension) ||MediaTypes.firstMediaExtensions.contains(extension) || MediaTypes.thirdMediaExtensions.contains(extension));
    }

}
