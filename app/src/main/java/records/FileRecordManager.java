package records;

import com.callalin.file.interfaces.FileTaskListener;
import com.callalin.provider.domain.HiddenFileInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes the results of the file tasks (hidden, unhidden, moved, trashed, restored, deleted, found)
 * on to the registered listeners; FileSyncManager is one and mirrors them to the cloud. The tasks
 * call it on the main thread once a batch has succeeded.
 */
public final class FileRecordManager {

    private static final FileRecordManager INSTANCE = new FileRecordManager();

    private final List<FileTaskListener> listeners = new CopyOnWriteArrayList<>();

    private FileRecordManager() {
    }

    public static FileRecordManager getInstance() {
        return INSTANCE;
    }

    public void addListener(FileTaskListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(FileTaskListener listener) {
        listeners.remove(listener);
    }

    public void notifyHidden(String dirId, List<HiddenFileInfo> files) {
        for (FileTaskListener l : listeners) l.onFilesHidden(dirId, copy(files));
    }

    public void notifyUnhidden(String dirId, List<HiddenFileInfo> files) {
        for (FileTaskListener l : listeners) l.onFilesUnhide(dirId, copy(files));
    }

    public void notifyMoved(String fromDirId, String toDirId, List<HiddenFileInfo> files) {
        for (FileTaskListener l : listeners) l.onFilesMoved(fromDirId, toDirId, copy(files));
    }

    public void notifyRemoved(String dirId, List<HiddenFileInfo> files) {
        for (FileTaskListener l : listeners) l.onFilesMovedToBin(dirId, copy(files));
    }

    public void notifyRestored(List<HiddenFileInfo> files) {
        for (FileTaskListener l : listeners) l.onFilesRecoverFromBin(copy(files));
    }

    public void notifyHiddenDeleted(String dirId, List<HiddenFileInfo> files) {
        for (FileTaskListener l : listeners) l.onHiddenFilesDeleted(dirId, copy(files));
    }

    public void notifyNormalDeleted(List<String> paths) {
        for (FileTaskListener l : listeners) l.onNormalFilesDeleted(new ArrayList<>(paths));
    }

    public void notifyLostFound(String dirId, List<HiddenFileInfo> files) {
        for (FileTaskListener l : listeners) l.onLostFilesFound(dirId, copy(files));
    }

    /**
     * Exported copies leave the vault unchanged, so no listener event exists for them.
     */
    public void notifyExported(String dirId, List<HiddenFileInfo> files) {
    }

    private static List<HiddenFileInfo> copy(List<HiddenFileInfo> files) {
        return files == null ? new ArrayList<>() : new ArrayList<>(files);
    }
}
