/*
 * Fetches a file with HttpURLConnection into a local path, optionally passing the bytes through an
 * EncryptingOutputStream in decrypt mode keyed by the UTF-8 bytes of the key string. downloadFile
 * is the listener-free form of downloadFileWithProgress, and isFileAvailable checks presence with
 * a HEAD request. Each call opens and disconnects its own connection, so the class keeps no state
 * between calls. Both methods block on network I/O, so they must run off Android's main thread.
 */
package com.callalin.file;

import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;

import app.crypto.EncryptingOutputStream;
import app.helper.CrashReporter;

/**
 * Downloads cloud files. With a key, the downloaded bytes are decrypted while they are written
 * (see EncryptingOutputStream); without one they are stored as they come.
 */
public final class HttpDownloadUtility {

    /**
     * Used for both connecting and each read; a read stalled past 30 s throws
     * SocketTimeoutException, an IOException, so the download fails and the partial file is
     * deleted.
     */
    private static final int TIMEOUT_MS = 30_000;

    /**
     * Download progress in percent.
     */
    public interface ProgressListener {
        void onProgress(int progress);
    }

    private HttpDownloadUtility() {
    }

    public static boolean downloadFile(String fileUrl, String destPath, String key) {
        return downloadFileWithProgress(fileUrl, destPath, key, null);
    }

    /**
     * Writes the file at fileUrl to destPath. A failed download leaves no file behind.
     *
     * @return true when the whole file was written
     */
    public static boolean downloadFileWithProgress(String fileUrl, String destPath, String key, ProgressListener listener) {
        // A null or empty URL or path returns false before any network or file access.
        if (TextUtils.isEmpty(fileUrl) || TextUtils.isEmpty(destPath)) {
            return false;
        }
        HttpURLConnection connection = null;
        File dest = new File(destPath);
        try {
            connection = (HttpURLConnection) new URL(fileUrl).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            // Any status but 200 returns false before the destination is opened, so nothing is
            // created or deleted.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            // This is -1 when the server sends no length; progress is then never reported, since
            // the listener branch needs total > 0.
            long total = connection.getContentLengthLong();
            File parent = dest.getParentFile();
            // Creates missing folders so FileOutputStream can open dest.
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            // try-with-resources closes both streams before return true is reached.
            try (InputStream in = connection.getInputStream();
                 OutputStream out = TextUtils.isEmpty(key)
                         ? new FileOutputStream(dest)
                         : new EncryptingOutputStream(Cipher.DECRYPT_MODE, key.getBytes(StandardCharsets.UTF_8), new FileOutputStream(dest))) {
                byte[] buffer = new byte[64 * 1024];
                long read = 0;
                int lastPercent = -1;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    read += n;
                    if (listener != null && total > 0) {
                        // Example: 3,276,800 of 6,553,600 bytes gives 50. The long product avoids
                        // int overflow on large files, and lastPercent makes each percent value
                        // reported once.
                        int percent = (int) (read * 100 / total);
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            listener.onProgress(percent);
                        }
                    }
                }
            }
            return true;
        } catch (IOException | java.security.GeneralSecurityException e) {
            CrashReporter.logException(e);
            dest.delete();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Whether the server still has the file at fileUrl.
     */
    public static boolean isFileAvailable(String fileUrl) {
        if (TextUtils.isEmpty(fileUrl)) {
            return false;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(fileUrl).openConnection();
            // HEAD asks for the status only; 200 means available, and any other code or a network
            // error gives false.
            connection.setRequestMethod("HEAD");
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
        } catch (IOException e) {
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
