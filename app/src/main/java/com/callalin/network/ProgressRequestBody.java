/*
 * Streams a file as an OkHttp request body while reporting upload progress on the main thread.
 * writeTo copies the file to the sink in 2048-byte chunks and posts a percentage at most once per
 * second, plus once after the last chunk; each post runs on a main-looper Handler and passes the
 * file's absolute path to onProgressUpdate.
 */
package com.callalin.network;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

public class ProgressRequestBody extends RequestBody {
    private UploadCallbacks callbacks;
    private File file;
    private String filePath;
    private String contentType;

    public interface UploadCallbacks {
        void onProgressUpdate(String path,int percentage);
        void onError();
        void onFinish();
    }

    public ProgressRequestBody(final File file, String type, final UploadCallbacks callbacks){
        this.contentType = type;
        this.file = file;
        this.callbacks = callbacks;
        this.filePath = file.getAbsolutePath();
    }

    @Override
    public long contentLength() {
        return file.length();
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse(contentType + "/*");
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long fileLength = file.length();
        byte[] buffer = new byte[2048];
        FileInputStream in = new FileInputStream(file);
        long uploaded = 0;
        long lastUploadTime = System.currentTimeMillis();
        try {
            int read;
            while ((read = in.read(buffer)) != -1) {
                long curTime = System.currentTimeMillis();
                // The posted count excludes the chunk just read, because uploaded grows only after
                // this check.
                if(curTime - lastUploadTime >= 1000) {//每1000毫秒更新一次UI
                    handler.post(new ProgressRunnable(uploaded, fileLength));
                    lastUploadTime = curTime;
                }
                uploaded += read;
                sink.write(buffer, 0, read);
            }
            // The final update reports all bytes read, which is 100 percent if the file did not
            // change size during the write.
            handler.post(new ProgressRunnable(uploaded, fileLength));
        } finally {
            in.close();
        }
    }

    /**
     * 上传进度的回调
     */
    Handler handler = new Handler(Looper.getMainLooper());

    private class ProgressRunnable implements Runnable {
        private long bytesWritten;
        private long totalBytes;

        public ProgressRunnable(long bytesWritten, long totalBytes) {
            this.bytesWritten = bytesWritten;
            this.totalBytes = totalBytes;
        }

        /**
         * Multiplying before dividing keeps precision: 1536 of 2048 bytes gives 153600 / 2048 =
         * 75.
         */
        @Override
        public void run() {
            // an empty file counts as fully uploaded
            int percentage = totalBytes > 0 ? (int) (bytesWritten * 100 / totalBytes) : 100;
            callbacks.onProgressUpdate(filePath, percentage);
        }
    }


}
