package copy;

import com.callalin.interfaces.copy.CopyListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream copy with progress in percent of total bytes.
 */
public final class StreamUtils {

    private StreamUtils() {
    }

    /**
     * Copies in to out and closes both. Progress goes to listener (may be null) as a percentage of
     * total; a total of 0 or less reports only 100 at the end.
     */
    public static void copyWithProgress(InputStream in, OutputStream out, long total, CopyListener listener) throws IOException {
        if (in == null || out == null) {
            throw new IOException("stream is null");
        }
        try {
            byte[] buffer = new byte[64 * 1024];
            long copied = 0;
            int lastPercent = -1;
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                copied += n;
                if (listener != null && total > 0) {
                    int percent = (int) Math.min(100, copied * 100 / total);
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        listener.onProgress(percent);
                    }
                }
            }
            out.flush();
            if (listener != null && total <= 0) {
                listener.onProgress(100);
            }
        } finally {
            try {
                in.close();
            } finally {
                out.close();
            }
        }
    }
}
