/*
 * Registers a batch of media files as hidden records on a background thread without copying or
 * moving them: each record keeps the file's own path as both its path and source path and is
 * marked unencrypted. doInBackground upserts one record per input into the hidden-file database
 * under one destination directory, refreshing that directory's cover and count after each success,
 * then rescans all paths at once. onPreExecute and onPostExecute run around it to start the
 * listener and report to it, and a success also notifies the file record manager.
 */
package app.hide;

import android.content.Context;
import android.os.AsyncTask;

import com.callalin.application.SneakerApplication;
import com.callalin.info.CopyInfo;
import com.callalin.info.MediaFileInfo;
import com.callalin.interfaces.ProcessListener;
import com.callalin.lock.app.AppLockManager;
import com.callalin.provider.domain.HiddenFileInfo;
import com.callalin.provider.helper.DirectoryDao;
import com.callalin.provider.helper.HiddenDBHelper;
import com.callalin.util.UserHelper;

import app.helper.AppUtils;
import copy.CopyInfoFactory;
import records.FileRecordManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SaveMediaTask extends AsyncTask {

    String destDirId;
    List mediaFiles;
    ProcessListener listener;
    /**
     * Original paths in input order, one slot per input; prefilled with empty strings so no slot
     * is null before the loop fills it.
     */
    String[] savedPaths;
    private final String tag = "SaveImageAndVideoTask";
    /**
     * Only records whose upsert returned true; this list goes to onSuccess.
     */
    private final List successFiles = new ArrayList();
    /**
     * Every record built, even when its upsert failed; this list goes to notifyHidden.
     */
    private final List<HiddenFileInfo> savedFileInfos = new ArrayList<>();

    /**
     * mediaFiles must be non-null, since its size sets the length of savedPaths, and must hold
     * MediaFileInfo items for the cast in saveAll.
     */
    public SaveMediaTask(String destDirId, List mediaFiles, ProcessListener listener) {
        this.mediaFiles = mediaFiles;
        this.destDirId = destDirId;
        this.listener = listener;
        this.savedPaths = new String[mediaFiles.size()];
        Arrays.fill(this.savedPaths, "");
    }

    protected CopyInfo saveAll(Void... voids) {
        Context app = SneakerApplication.getInstance();
        int i = 0;
        for (MediaFileInfo mediaFileInfo : (List<MediaFileInfo>) this.mediaFiles) {
            String path = mediaFileInfo.getPath();
            AppUtils.logTagged(this.tag, String.format("ori is %s", path));
            File mediaFile = new File(path);
            String name = mediaFile.getName();
            String format = AppUtils.getFileExtension(path);
            HiddenFileInfo mediaItem = new HiddenFileInfo();
            mediaItem.setFileId(AppUtils.generateUuid());
            mediaItem.setCreated_time(String.valueOf(System.currentTimeMillis()));
            mediaItem.setPath(path);
            mediaItem.setFormat(format);

            mediaItem.setDestdir_id(this.destDirId);

            // Every record gets the fixed source directory label Camera, wherever the file
            // actually is.
            mediaItem.setSrc_dir("Camera");
            mediaItem.setType(AppUtils.getFileType(format.toLowerCase(), app));
            mediaItem.setSrc_path(path);
            mediaItem.setFileName(name);
            mediaItem.setFileSize(mediaFile.length());
            mediaItem.setEncrypted(false);
            mediaItem.setState(1);
            mediaItem.setMode(AppLockManager.INSTANCE.getModeName());
            // The user id is set only when a user is logged in.
            if (UserHelper.isLoggedIn(app)) {
                mediaItem.setUid(UserHelper.getUserId(app));
            }
            this.savedPaths[i] = path;
            i++;
            AppUtils.logTagged(this.tag, String.format("directory is %s", mediaItem.getDirectory()));
            // A failed upsert skips the refresh and the success list, but the record still reaches
            // savedFileInfos below.
            if (HiddenDBHelper.getInstance().upsert(app.getContentResolver(), mediaItem, true)) {
                DirectoryDao.getInstance().refreshDirectoryCoverAndCount(app.getContentResolver(), this.destDirId);
                this.successFiles.add(mediaItem);
            }
            this.savedFileInfos.add(mediaItem);
        }
        AppUtils.logTagged(this.tag, String.format(" scan file %s", Arrays.toString(this.savedPaths)));
        AppUtils.scanMediaFiles(app, this.savedPaths);
        // The result is always built from code 0, so a failed upsert does not change it.
        return CopyInfoFactory.ofCode(0);
    }

    protected void handleResult(CopyInfo copyInfo) {
        super.onPostExecute(copyInfo);
        // With no listener, neither the callbacks nor notifyHidden run.
        if (this.listener != null) {
            if (copyInfo.isSuccessful()) {
                this.listener.onSuccess(true, this.successFiles);
                  FileRecordManager.getInstance().notifyHidden(this.destDirId, this.savedFileInfos);
                return;
            } else {
                this.listener.onError(copyInfo);
                return;
            }
        }
    }

    protected void handleProgress(Double... dArr) {
        super.onProgressUpdate(dArr);
        ProcessListener processListener = this.listener;
        if (processListener != null) {
            processListener.onSingleFileProgress(dArr[0]);
        }
    }

    /**
     * These raw AsyncTask overrides only cast and delegate to the typed methods above.
     */
    @Override
    protected Object doInBackground(Object[] voids) {
        return saveAll();
    }

    @Override
    protected void onPostExecute(Object copyInfo) {
        handleResult((CopyInfo) copyInfo);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        ProcessListener processListener = this.listener;
        if (processListener != null) {
            processListener.onStart();
        }
    }

    @Override
    protected void onProgressUpdate(Object[] doubleArray) {
        handleProgress((Double[]) doubleArray);
    }
}
