package presenter;

import android.content.Context;
import android.net.Uri;

import com.callalin.activities.found.FindView;
import com.callalin.file.interfaces.FileDownloadCallBack;
import com.callalin.file.upload.FileSyncManager;
import com.callalin.info.MediaFileInfo;
import com.callalin.interfaces.ProcessListener;
import com.callalin.interfaces.file.FilePresenter;
import com.callalin.provider.domain.HiddenFileInfo;

import java.util.List;

import app.helper.AppUtils;
import app.hide.DeleteHiddenFileTask;
import app.hide.DeleteHiddenFileTask2;
import app.hide.DeleteNormalFileTask;
import app.hide.FindLostFileTask;
import app.hide.RemoveHiddenFileTask;
import app.hide.SaveMediaTask;
import app.hide.UnhideFileTask;
import copy.CopyMode;

/**
 * Runs each file operation as one of the tasks in app.hide and app.media.transfer. Hide, unhide,
 * export and hiding shared files use the content-URI and media-store tasks of app.media.transfer
 * under scoped storage, and the file-path tasks of app.hide otherwise (where unhiding can also go
 * back to the original folder). The tasks report to the listener on the main thread.
 */
public class FilePresenterImpl implements FilePresenter {

    private final Context context;

    public FilePresenterImpl(Context context) {
        this.context = context;
    }

    @Override
    public void hideFile(String destDirId, List<MediaFileInfo> srcFiles, ProcessListener processListener) {
        if (AppUtils.isScopedStorage()) {
            new app.media.transfer.HideFileTask(destDirId, srcFiles, processListener).execute();
        } else {
            new app.hide.HideFileTask(destDirId, srcFiles, processListener).execute();
        }
    }

    @Override
    public void unHideFile(String dirId, List<HiddenFileInfo> srcFiles, CopyMode copyMode, ProcessListener processListener) {
        if (AppUtils.isScopedStorage()) {
            new app.media.transfer.UnhideMediaTask(dirId, srcFiles, processListener).execute();
        } else {
            new app.hide.UnhideMediaTask(dirId, srcFiles, copyMode, processListener).execute();
        }
    }

    @Override
    public void deleteHiddenFile(String dirId, List<HiddenFileInfo> files, ProcessListener progressListener) {
        new DeleteHiddenFileTask(dirId, files, progressListener).execute();
    }

    @Override
    public void deleteNormalFile(String dirId, List<MediaFileInfo> files, ProcessListener progressListener, int type) {
        new DeleteNormalFileTask(dirId, files, progressListener).execute();
    }

    @Override
    public void saveFile(String dirId, List<MediaFileInfo> files, ProcessListener progressListener) {
        new SaveMediaTask(dirId, files, progressListener).execute();
    }

    @Override
    public void exportFile(String dirId, List<HiddenFileInfo> files, ProcessListener progressListener) {
        if (AppUtils.isScopedStorage()) {
            new app.media.transfer.ExportFileTask(dirId, files, progressListener).execute();
        } else {
            new app.hide.ExportFileTask(dirId, files, progressListener).execute();
        }
    }

    /**
     * Moves the rows of files from the album fromDirId to the album toDirId.
     */
    @Override
    public void moveFileToFolder(String fromDirId, String toDirId, List<HiddenFileInfo> files, ProcessListener progressListener) {
        new UnhideFileTask(fromDirId, toDirId, files, progressListener).execute();
    }

    @Override
    public void moveFileToTrash(String dirId, List<HiddenFileInfo> files, ProcessListener processListener) {
        new RemoveHiddenFileTask(dirId, files, processListener).execute();
    }

    @Override
    public void recoverFileFromTrash(String dirId, List<HiddenFileInfo> files, ProcessListener processListener) {
        new DeleteHiddenFileTask2(files, processListener).execute();
    }

    /**
     * Hides what another app shared: dirId is the album, mimeType the type the share intent named.
     */
    @Override
    public void hideShareFile(String dirId, String mimeType, List<Uri> uriList, ProcessListener progressListener) {
        if (AppUtils.isScopedStorage()) {
            new app.media.transfer.HideFileByUriTask(uriList, mimeType, progressListener, dirId).execute();
        } else {
            new app.hide.HideFileByUriTask(uriList, mimeType, progressListener, dirId).execute();
        }
    }

    /**
     * Fetches a file kept only in the cloud into the vault.
     */
    @Override
    public void downloadFile(HiddenFileInfo info, FileDownloadCallBack fileDownloadCallBack) {
        FileSyncManager.Companion.getInstance().scheduleDownload(info, fileDownloadCallBack);
    }

    /**
     * Registers the untracked files of the folder filePath in the lost-files album.
     */
    @Override
    public void findLostFile(String filePath, FindView findView) {
        new FindLostFileTask(filePath, findView).execute();
    }
}
