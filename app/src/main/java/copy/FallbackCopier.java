/*
 * Writes a file into a document target found from its path, streaming the bytes with progress and
 * telling an optional listener of the start, the end or a failure. Unlike StreamCopier it creates
 * no folders. Every result it returns is marked as bound for the SD card.
 */
package copy;

import android.content.Context;
import android.text.TextUtils;

import androidx.documentfile.provider.DocumentFile;

import com.callalin.application.SneakerApplication;
import com.callalin.info.CopyInfo;
import com.callalin.interfaces.copy.CopyListener;
import com.callalin.interfaces.copy.Copyable;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

import app.helper.AppUtils;

/**
 * Copies src to a dst on the SD card through the persisted tree grant (DocumentFile), where plain
 * file writes are not allowed. Without a grant for dst the result is NEED_URI_PERMISSION.
 */
public class FallbackCopier implements Copyable {

    @Override
    public CopyInfo copy(File src, File dst, CopyListener listener) {
        CopyInfo info = CopyInfoFactory.ofPaths(src.getAbsolutePath(), dst.getAbsolutePath());
        info.setDestOnSdCard(true);
        if (!src.exists()) {
            return info.setCode(CopyInfo.CODE_SRC_NOT_EXIST);
        }
        Context context = SneakerApplication.getInstance();
        // AppUtils.getDocumentFile turns the path into a DocumentFile, and a null result is read
        // as no grant for that place.
        DocumentFile target = AppUtils.getDocumentFile(context, dst.getAbsolutePath());
        if (target == null) {
            return info.setCode(CopyInfo.NEED_URI_PERMISSION);
        }
        // onStart is called only after both checks pass, so an early failure sends the listener no
        // events.
        if (listener != null) {
            listener.onStart();
        }
        try {
            OutputStream out = context.getContentResolver().openOutputStream(target.getUri());
            StreamUtils.copyWithProgress(new FileInputStream(src), out, src.length(), listener);
        } catch (IOException | RuntimeException e) {
            // The target document is deleted so a failed copy leaves no partial file.
            target.delete();
            String msg = e.getMessage();
            if (listener != null) {
                // The listener gets an empty string rather than null when the exception has no
                // message.
                listener.onError(CopyInfo.CODE_COPY_FAIL, TextUtils.isEmpty(msg) ? "" : msg);
            }
            return info.setCode(CopyInfo.CODE_COPY_FAIL).setMsg(msg);
        }
        if (listener != null) {
            listener.onComplete();
        }
        return info.setCode(CopyInfo.SUCCESS);
    }
}
