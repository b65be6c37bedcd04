/*
 * Moves a file by renaming it and reports through a CopyInfo holding both absolute paths and a
 * result code. The listener sees onStart, then either onError or onProgress(100) followed by
 * onComplete.
 */
package copy;

import com.callalin.info.CopyInfo;
import com.callalin.interfaces.copy.CopyListener;
import com.callalin.interfaces.copy.Copyable;

import java.io.File;

/**
 * Moves src to dst by renaming, which works only within one disk; src is gone afterwards.
 */
public class TransferCopier implements Copyable {

    @Override
    public CopyInfo copy(File src, File dst, CopyListener listener) {
        CopyInfo info = CopyInfoFactory.ofPaths(src.getAbsolutePath(), dst.getAbsolutePath());
        // Set before any check, so every CopyInfo returned, failed ones included, is marked
        // same-disk.
        info.setInTheSameDisk(true);
        if (!src.exists()) {
            return info.setCode(CopyInfo.CODE_SRC_NOT_EXIST);
        }
        File parent = dst.getParentFile();
        // Only a missing parent is created. This failure and a missing source both return before
        // onStart, so the listener is never called for them.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return info.setCode(CopyInfo.CODE_CREATE_DIR_ERROR);
        }
        if (listener != null) {
            listener.onStart();
        }
        if (!src.renameTo(dst)) {
            if (listener != null) {
                listener.onError(CopyInfo.CODE_FILE_MOV_ERROR, "rename failed");
            }
            return info.setCode(CopyInfo.CODE_FILE_MOV_ERROR);
        }
        if (listener != null) {
            listener.onProgress(100);
            listener.onComplete();
        }
        return info.setCode(CopyInfo.SUCCESS);
    }
}
