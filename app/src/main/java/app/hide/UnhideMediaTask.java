/*
 * Restores hidden media files to public storage on a background thread and removes their hidden
 * records. For each file with a stored path, unhideAll picks a target (the source path, or a DCIM
 * subfolder name when the copy mode is NEW) and copies with one of three copiers chosen by disk
 * layout. It then deletes the database row and, when needed, the hidden file. The first failure
 * stops the run and is returned, progress flows through publishProgress to the listener, and
 * restored paths go to the media scanner.
 */
package app.hide;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import com.callalin.application.SneakerApplication;
import com.callalin.info.CopyInfo;
import com.callalin.interfaces.ProcessListener;
import com.callalin.interfaces.copy.Copyable;
import com.callalin.provider.domain.DirectoryInfo;
import com.callalin.provider.domain.HiddenFileInfo;
import com.callalin.provider.helper.DirectoryDao;
import com.callalin.provider.helper.HiddenDBHelper;

import analytics.AnalyticsTracker;
import app.helper.AnalyticsUtil;
import app.helper.AppUtils;
import copy.FallbackCopier;
import copy.ProgressCallback;
import copy.StreamCopier;
import copy.TransferCopier;
import copy.CopyInfoFactory;
import copy.CopyMode;
import records.FileRecordManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UnhideMediaTask extends AsyncTask {

    List files;
    String destDirId;
    ProcessListener listener;
    CopyMode copyMode;
    String[] savedPaths;
    /**
     * The transfer copier is tried first for same-disk copies; the stream copier handles same-disk
     * retries and ordinary targets; the third copier handles SD card targets.
     */
    Copyable sameDiskCopier;
    Copyable fallbackCopier;
    Copyable sdCardCopier;
    private final String tag = "ShowFileTask";
    /**
     * Files copied and removed from the database, passed to onSuccess and notifyUnhidden.
     */
    private final List unhiddenFiles = new ArrayList();
    /**
     * Files skipped because their stored path is empty; these are only reported to onSuccess.
     */
    private final List skippedFiles = new ArrayList();

    /**
     * hiddenFiles must be non-null, since its size sets the length of savedPaths, and must hold
     * HiddenFileInfo items for the casts below; slots of skipped files stay empty strings.
     */
    public UnhideMediaTask(String destDirId, List hiddenFiles, CopyMode copyMode, ProcessListener listener) {
        this.files = hiddenFiles;
        this.destDirId = destDirId;
        this.listener = listener;
        this.savedPaths = new String[hiddenFiles.size()];
        Arrays.fill(this.savedPaths, "");
        this.sameDiskCopier = new TransferCopier();
        this.fallbackCopier = new StreamCopier();
        this.sdCardCopier = new FallbackCopier();
        this.copyMode = copyMode;
    }

    /**
     * Builds a target in a DCIM subfolder named after the file's directory record, or PG when none
     * is found. The name is the stored file name, else the source path's last part; the format is
     * appended when the extension differs ignoring case, a generated name fills an empty result,
     * and colons become underscores. For example, IMG:1.JPG with format jpg becomes IMG_1.JPG. If
     * that file exists, a generated name is used instead, without a further check.
     */
    private File getRecoverFile(HiddenFileInfo hiddenFileInfo, Context context) {
        File externalStoragePublicDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        AppUtils.logTagged(this.tag, "pictureDir = " + externalStoragePublicDirectory.getAbsolutePath());
        DirectoryInfo dirById = DirectoryDao.getInstance().queryDirById(context.getContentResolver(), hiddenFileInfo.getDestdir_id());
        File file = dirById != null ? new File(externalStoragePublicDirectory, dirById.getDirectoryName()) : new File(externalStoragePublicDirectory, "PG");
        if (!file.exists()) {
            file.mkdirs();
        }
        String src_path = hiddenFileInfo.getSrc_path();
        String fileName = hiddenFileInfo.getFileName();
        if (TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(src_path)) {
            fileName = new File(src_path).getName();
        }
        if (!TextUtils.isEmpty(fileName) && !TextUtils.equals(AppUtils.getExtensionFromPath(fileName).toLowerCase(), hiddenFileInfo.getFormat().toLowerCase())) {
            fileName = fileName + "." + hiddenFileInfo.getFormat();
        }
        if (TextUtils.isEmpty(fileName)) {
            fileName = CopyInfoFactory.newFileName(hiddenFileInfo);
        }
        String replaceAll = fileName.replaceAll(":", "_");
        AppUtils.logTagged(this.tag, "recoverFileName = " + replaceAll);
        File recoverFile = new File(file, replaceAll);
        if (recoverFile.exists()) {
            return new File(file, CopyInfoFactory.newFileName(hiddenFileInfo));
        }
        return recoverFile;
    }

    /**
     * Returns true when no entry after index has a non-empty path, so the current file is the last
     * to be processed; for paths a, empty, empty it returns true at index 0.
     */
    private boolean noPathAfter(int index) {
        for (int j = index + 1; j < this.files.size(); j++) {
            if (!TextUtils.isEmpty(((HiddenFileInfo) this.files.get(j)).getPath())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Walks files in order with i as the current position; i advances for skipped and restored
     * files and any failure returns at once, so i always matches the loop position used by
     * noPathAfter and savedPaths.
     */
    protected CopyInfo unhideAll(Void... voids) {
        Context app = SneakerApplication.getInstance();
        int i = 0;
        for (HiddenFileInfo hiddenFileInfo : (List<HiddenFileInfo>) this.files) {
            if (TextUtils.isEmpty(hiddenFileInfo.getPath())) {
                this.skippedFiles.add(hiddenFileInfo);
                i++;
                continue;
            }
            boolean isLast;
            // isLast is passed to the database delete and gates the cover refresh after the final
            // deletion.
            if (noPathAfter(i)) {
                isLast = true;
            } else {
                isLast = false;
            }
            AnalyticsUtil.logEvent("unhide_photo", app);
            String path = hiddenFileInfo.getPath();
            String cameraDirectory = AppUtils.getCameraDirectory(app);
            String src_path = hiddenFileInfo.getSrc_path();
            if (TextUtils.isEmpty(src_path)) {
                src_path = new File(cameraDirectory, CopyInfoFactory.newFileName(hiddenFileInfo)).getAbsolutePath();
            }
            try {
                File sourceFile = new File(path);
                File targetFile = new File(src_path);
                // checkCopy decides feasibility and the disk layout used below; a failure stops
                // the run after scanning what was already restored.
                CopyInfo copyInfo = CopyInfoFactory.checkCopy(sourceFile, targetFile);
                if (!copyInfo.isSuccessful()) {
                    AppUtils.scanMediaFiles(app, this.savedPaths);
                    return copyInfo;
                }
                // NEW mode always builds a fresh target from getRecoverFile; other modes keep the
                // source path and switch to a generated name in the same folder only when that
                // file already exists.
                if (this.copyMode == CopyMode.NEW) {
                    targetFile = getRecoverFile(hiddenFileInfo, app);
                    AppUtils.logTagged(this.tag, "isInTheSameDisk ");
                } else {
                    if (targetFile.exists()) {
                        targetFile = new File(targetFile.getParent(), CopyInfoFactory.newFileName(hiddenFileInfo));
                    }
                    AppUtils.logTagged(this.tag, "not the same ");
                }
                File parentFile = targetFile.getParentFile();
                boolean parentReady;
                // parentReady records whether the target folder exists or was just created; the
                // branches below treat a false value differently.
                if (!parentFile.exists()) {
                    parentReady = parentFile.mkdirs();
                } else {
                    parentReady = true;
                }
                // Progress goes through publishProgress so that onProgressUpdate delivers it to
                // the listener on the main thread.
                ProgressCallback progressCallback = new ProgressCallback() {
                    @Override
                    public void onProgress(double v) {
                        UnhideMediaTask.this.publishProgress(new Double[]{v});
                    }
                };
                CopyInfo copy;
                if (copyInfo.isInTheSameDisk()) {
                    // A same-disk copy requires a ready parent folder; otherwise the run stops
                    // with code -1010.
                    if (!parentReady) {
                        copyInfo.setCode(-1010);
                        return copyInfo;
                    }
                    copy = this.sameDiskCopier.copy(sourceFile, targetFile, progressCallback);
                    if (!copy.isSuccessful()) {
                        AppUtils.logTagged(this.tag, "move copy fail ");
                        // Both results are marked as not same-disk, so after this stream copy the
                        // later check deletes the hidden source.
                        copy = this.fallbackCopier.copy(sourceFile, targetFile, progressCallback);
                        copy.setInTheSameDisk(false);
                        copyInfo.setInTheSameDisk(false);
                    }
                } else if (copyInfo.isDestOnSdCard()) {
                    // SD card targets go to this copier without the parent check.
                    copy = this.sdCardCopier.copy(sourceFile, targetFile, progressCallback);
                } else {
                    if (!parentReady) {
                        // The target directory could not be created, so restore into the camera directory instead
                        File cameraDir = new File(AppUtils.getCameraDirectory(app));
                        if (!cameraDir.exists()) {
                            cameraDir.mkdirs();
                        }
                        // The old target name is reused with colons replaced and the format
                        // appended if its extension differs, as in getRecoverFile.
                        String name = targetFile.getName();
                        if (!TextUtils.isEmpty(name)) {
                            name = name.replaceAll(":", "_");
                            if (!TextUtils.equals(AppUtils.getExtensionFromPath(name).toLowerCase(), hiddenFileInfo.getFormat().toLowerCase())) {
                                name = name + "." + hiddenFileInfo.getFormat();
                            }
                            targetFile = new File(cameraDir, name);
                        } else {
                            targetFile = new File(cameraDir, CopyInfoFactory.newFileName(hiddenFileInfo));
                        }
                        // copyInfo is replaced by this check, so the later same-disk test reads
                        // the camera-directory result.
                        copyInfo = CopyInfoFactory.checkCopy(sourceFile, targetFile);
                        if (!copyInfo.isSuccessful()) {
                            AppUtils.scanMediaFiles(app, this.savedPaths);
                            return copyInfo;
                        }
                    }
                    copy = this.fallbackCopier.copy(sourceFile, targetFile, progressCallback);
                }
                AppUtils.logTagged(this.tag, String.format(" real path %s ", src_path));
                if (copy.isSuccessful()) {
                    this.savedPaths[i] = targetFile.getAbsolutePath();
                    this.unhiddenFiles.add(hiddenFileInfo);
                    i++;
                    // The row is deleted by file id when one is stored, otherwise by the hidden
                    // path.
                    if (!TextUtils.isEmpty(hiddenFileInfo.getFileId())
                            ? HiddenDBHelper.getInstance().deleteByFileId(app.getContentResolver(), hiddenFileInfo.getFileId(), isLast)
                            : HiddenDBHelper.getInstance().deleteByPath(app.getContentResolver(), path, isLast)) {
                        if (isLast) {
                            DirectoryDao.getInstance().refreshCoverAfterDelete(app.getContentResolver(), this.destDirId, null);
                        }
                        AppUtils.logTagged(this.tag, String.format(" %s delete column success", path));
                        // The hidden file is removed only when no same-disk transfer was made, and
                        // deletePath's result is only logged.
                        if (!copyInfo.isInTheSameDisk()) {
                            AppUtils.logTagged(this.tag, String.format("  delete success %s", Boolean.valueOf(AppUtils.deletePath(path))));
                        }
                        DirectoryDao.getInstance().clearCoverIfMatches(hiddenFileInfo, app);
                        ProcessListener processListener = this.listener;
                        if (processListener != null) {
                            processListener.onProgress(1);
                        }
                        continue;
                    }
                    // A failed row deletion stops the run with code -1004, even though the file
                    // was already copied.
                    AppUtils.scanMediaFiles(app, this.savedPaths);
                    AppUtils.logTagged(this.tag, String.format(" delete column %s  fail", path));
                    return CopyInfoFactory.ofCode(-1004);
                }
                // A failed copy stops the run and returns the copier's own result.
                AppUtils.scanMediaFiles(app, this.savedPaths);
                AppUtils.logTagged(this.tag, String.format(" %s copyByTransfer fail", path));
                return copy;
            } catch (Exception e) {
                // Any exception stops the run with code -1002, the source and target paths and the
                // exception message, after scanning and refreshing the cover.
                AppUtils.scanMediaFiles(app, this.savedPaths);
                DirectoryDao.getInstance().refreshCoverAfterDelete(app.getContentResolver(), this.destDirId, null);
                CopyInfo setCode = CopyInfoFactory.ofPaths(path, src_path).setCode(-1002);
                setCode.setMsg(e.getMessage());
                return setCode;
            }
        }
        AppUtils.logTagged(this.tag, String.format(" scan file %s", Arrays.toString(this.savedPaths)));
        AppUtils.scanMediaFiles(app, this.savedPaths);
        return CopyInfoFactory.ofCode(0);
    }

    /**
     * Success and failure are tracked for analytics only when a listener exists; notifyUnhidden
     * receives only restored files.
     */
    protected void handleResult(CopyInfo copyInfo) {
        super.onPostExecute(copyInfo);
        if (this.listener != null) {
            if (copyInfo.isSuccessful()) {
                AnalyticsTracker.track("unhide_media_success", null);
                this.listener.onSuccess(true, this.unhiddenFiles, this.skippedFiles);
                FileRecordManager.getInstance().notifyUnhidden(this.destDirId, this.unhiddenFiles);
                return;
            }
            AnalyticsTracker.track("unhide_media_failed", null);
            this.listener.onError(copyInfo);
        }
    }

    protected void handleProgress(Double... dArr) {
        super.onProgressUpdate(dArr);
        ProcessListener processListener = this.listener;
        if (processListener != null) {
            processListener.onSingleFileProgress(dArr[0]);
        }
    }

    @Override
    protected Object doInBackground(Object[] voids) {
        return unhideAll();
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
