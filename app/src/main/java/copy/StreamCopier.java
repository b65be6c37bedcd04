/*
 * Plain file copy through streams: it checks the source, creates any missing parent folders of
 * dst, streams the bytes with progress, and reports to an optional listener. On failure dst is
 * deleted and the code and message come back in the CopyInfo.
 */
package copy;

import com.callalin.info.CopyInfo;
import com.callalin.interfaces.copy.CopyListener;
import com.callalin.interfaces.copy.Copyable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Copies the bytes of src into dst; src stays.
 */
public class StreamCopier implements Copyable {

    @Override
    public CopyInfo copy(File src, File dst, CopyListener listener) {
        CopyInfo info = CopyInfoFactory.ofPaths(src.getAbsolutePath(), dst.getAbsolutePath());
        if (!src.exists()) {
            return info.setCode(CopyInfo.CODE_SRC_NOT_EXIST);
        }
        File parent = dst.getParentFile();
        // Only a folder that is missing and cannot be created counts as an error; an existing
        // parent is used as it is.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return info.setCode(CopyInfo.CODE_CREATE_DIR_ERROR);
        }
        // onStart is called only after the source and folder checks, so an early failure sends the
        // listener no events.
        if (listener != null) {
            listener.onStart();
        }
        try {
            FileInputStream in = new FileInputStream(src);
            FileOutputStream out;
            // If dst cannot be opened, the input already opened is closed before the exception is
            // thrown again to the outer catch.
            try {
                out = new FileOutputStream(dst);
            } catch (IOException e) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
                throw e;
            }
            StreamUtils.copyWithProgress(in, out, src.length(), listener);
        } catch (IOException e) {
            // Whatever sits at dst is deleted, so no part-written copy stays behind.
            dst.delete();
            if (listener != null) {
                listener.onError(CopyInfo.CODE_COPY_FAIL, e.getMessage());
            }
            return info.setCode(CopyInfo.CODE_COPY_FAIL).setMsg(e.getMessage());
        }
        if (listener != null) {
            listener.onComplete();
        }
        return info.setCode(CopyInfo.SUCCESS);
    }
}
