/*
 * Moves hidden media files back into the shared gallery on a background thread, one file at a
 * time. For each file with a stored path, it checks free space and works out an extension and MIME
 * type. It then inserts a MediaStore entry under DCIM in a folder named after the file's
 * destination directory and streams the bytes into it while publishing progress. After that it
 * removes the hidden record and refreshes the directory cover. The first failure ends the loop
 * with a nonzero CopyInfo code, and onPostExecute reports either the copied and skipped lists or
 * that error to the listener.
 */
package app.media.transfer;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.callalin.application.SneakerApplication;
import com.callalin.info.CopyInfo;
import com.callalin.interfaces.ProcessListener;
import com.callalin.interfaces.copy.Copyable;
import com.callalin.provider.domain.DirectoryInfo;
import com.callalin.provider.domain.HiddenFileInfo;
import com.callalin.provider.helper.DirectoryDao;
import com.callalin.provider.helper.HiddenDBHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import analytics.AnalyticsTracker;
import copy.FallbackCopier;
import copy.ProgressCallback;
import copy.StreamCopier;
import copy.TransferCopier;
import app.helper.AnalyticsUtil;
import app.helper.AppUtils;
import app.helper.CrashReporter;
import app.helper.FileTypeDetector;
import records.FileRecordManager;
import copy.CopyInfoFactory;
import copy.StreamUtils;

public class UnhideMediaTask extends AsyncTask<Void, Double, CopyInfo> {
    private final  String TAG = "ShowFileTaskV2";
    String[] tempPaths;
    ProcessListener listener;
    String destDir;
    List files;
    private final Context context;
    private final HiddenDBHelper dbHelper;
    /**
     * Maps destination-directory ids to names, so each id is looked up through DirectoryDao at
     * most once per task, provided the name found is non-empty.
     */
    private final HashMap destDirCache = new HashMap<>();
    /**
     * Files whose hidden record was removed; on success these go to the listener and to
     * FileRecordManager.
     */
    private final List copiedFiles = new ArrayList<>();
    /**
     * Files left untouched because they have no stored path.
     */
    private final List skippedFiles = new ArrayList<>();
    Copyable transferCopier;
    Copyable streamCopier;
    Copyable fileCopier;
    /**
     * Tries the cached name first, then the directory row found by id; if no row exists it falls
     * back to the file's own directory value, which is not cached.
     */
    private String getDestDirName(HiddenFileInfo hiddenFileInfo) {
        String destDirId = hiddenFileInfo.getDestdir_id();
        String name = (String) destDirCache.get(destDirId);
        if (!TextUtils.isEmpty(name)) return name;
        DirectoryInfo directoryInfo = DirectoryDao.getInstance().queryDirById(context.getContentResolver(), destDirId);
        if (directoryInfo != null) {
            destDirCache.put(destDirId, directoryInfo.getDirectoryName());
            return directoryInfo.getDirectoryName();
        }
        return hiddenFileInfo.getDirectory();
    }

    /**
     * Each element of files is later cast to HiddenFileInfo. tempPaths starts with one empty
     * string per file.
     */
    public UnhideMediaTask(String destDir, List files, ProcessListener listener) {
        this.files = files;
        this.destDir = destDir;
        this.listener = listener;
        this.tempPaths = new String[files.size()];
        Arrays.fill(tempPaths, "");
        transferCopier = new TransferCopier();
        streamCopier = new StreamCopier();
        fileCopier = new FallbackCopier();
        context = SneakerApplication.getInstance();
        dbHelper = HiddenDBHelper.getInstance();
    }

    @Override
    protected CopyInfo doInBackground(Void... voids) {
        int index = 0;
        for (Object obj : this.files) {
            HiddenFileInfo hiddenFileInfo = (HiddenFileInfo) obj;
            // Passed to deleteByPath and used to refresh the directory cover once, after the final
            // file rather than after each one.
            boolean isTheLastOne = index == this.files.size() - 1;
            AnalyticsUtil.logEvent("unhide_photo", this.context);
            // A missing path skips the file instead of failing the batch; if it is the last file
            // and earlier ones were moved, the cover refresh still runs here.
            if (TextUtils.isEmpty(hiddenFileInfo.getPath())) {
                this.skippedFiles.add(hiddenFileInfo);
                if (isTheLastOne && !this.copiedFiles.isEmpty()) {
                    DirectoryDao.getInstance().refreshCoverAfterDelete(this.context.getContentResolver(), this.destDir, null);
                }
                index++;
            } else {
                String src_path = hiddenFileInfo.getPath();
                // Used only in logging and in the error result.
                String real_path = hiddenFileInfo.getSrc_path();
                // Forwards byte progress from the stream copy to onProgressUpdate through
                // publishProgress.
                ProgressCallback progressCallback = new ProgressCallback() {
                    @Override
                    public void onProgress(double progress) {
                        UnhideMediaTask.this.publishProgress(progress);
                    }
                };
                try {
                    CopyInfo copyInfo = new CopyInfo();
                    File srcFile = new File(src_path);
                    long fileLength = srcFile.length();
                    long availableBytes = AppUtils.getAvailableStorageBytes();
                    // not enough free space for this file
                    if (availableBytes <= fileLength) {
                        // The comparison is inclusive: with 500 bytes free, a 500-byte file
                        // already returns -1012, and files moved in earlier iterations stay moved.
                        copyInfo.setCode(-1012);
                        return copyInfo;
                    } else {
                        CopyInfo transferInfo = new CopyInfo();
                        // The extension comes from the stored format, then the path's extension,
                        // then content detection if it is still empty or not a media type. Each
                        // choice is written back to the record.
                        String extension  = hiddenFileInfo.getFormat();
                        if(TextUtils.isEmpty(extension)){
                            extension = AppUtils.getFileExtension(srcFile.getAbsolutePath());
                            hiddenFileInfo.setFormat(extension);
                        }
                        if(TextUtils.isEmpty(extension) || !FileTypeDetector.isMediaFile(extension)){
                            extension = FileTypeDetector.detectExtension(srcFile.getAbsolutePath());
                            hiddenFileInfo.setFormat(extension);
                        }
                        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                        if(TextUtils.isEmpty(mimeType))
                            mimeType = "video/*";
                        AppUtils.logTagged(TAG, "format " + hiddenFileInfo.getFormat());
                        AppUtils.logTagged(TAG, "mimeType " + mimeType);

                        ContentValues values = new ContentValues();
                        values.put(MediaStore.MediaColumns.DISPLAY_NAME, CopyInfoFactory.getFileName(hiddenFileInfo));
                        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
                        // Places the item in DCIM/<name>/, so a directory named Holiday gives
                        // DCIM/Holiday/.
                        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + File.separator + getDestDirName(hiddenFileInfo) + File.separator);
                        // Only types starting with video/ use the video collection; every other
                        // type is inserted as an image.
                        Uri videoUri =!TextUtils.isEmpty(mimeType) && mimeType.startsWith("video/") ?
                                MediaStore.Video.Media.EXTERNAL_CONTENT_URI :
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

                        ContentResolver resolver = context.getContentResolver();
                        Uri destUri = resolver.insert(videoUri, values);
                        OutputStream outputStream;
                        FileInputStream fileIs;
                        // Both streams are opened before any bytes move. The rethrown exception is
                        // handled by the outer catch, which returns -1002.
                        try {
                            outputStream = resolver.openOutputStream(destUri);
                            fileIs = new FileInputStream(srcFile);
                        } catch (IOException e) {
                            // The new media entry is removed when it cannot be written.
                            resolver.delete(destUri, null, null);
                            throw e;
                        }
                        try{
                            // A copy error deletes the partial entry and returns -1002 with the
                            // exception message; success sets code 0.
                            StreamUtils.copyWithProgress(fileIs, outputStream, fileLength, progressCallback);
                            transferInfo.setCode(0);
                        }catch(IOException e){
                            transferInfo.setCode(-1002);
                            transferInfo.setMsg(e.getMessage());
                            resolver.delete(destUri, null, null);
                            return transferInfo;
                        }
                    AppUtils.logTagged(TAG, String.format(" real path %s ", real_path));
                    if (!transferInfo.isSuccessful()) {
                        AppUtils.scanMediaFiles(this.context, this.tempPaths);
                        AppUtils.logTagged(TAG, String.format(" %s copyByTransfer fail", src_path));
                        resolver.delete(destUri, null, null);
                        return transferInfo;
                    } else {
                        // The index advances only after a successful copy, because every failure
                        // returns before the next iteration.
                        index++;
                        boolean isDeleteFile = true;
                        // Only when the record is removed is the file counted as copied and
                        // clearCoverIfMatches run for it.
                        boolean wasDeletedFromDb = this.dbHelper.deleteByPath(this.context.getContentResolver(), src_path, isTheLastOne);
                        if (wasDeletedFromDb) {
                            DirectoryDao.getInstance().clearCoverIfMatches(hiddenFileInfo, this.context);
                            if (isTheLastOne) {
                                DirectoryDao.getInstance().refreshCoverAfterDelete(this.context.getContentResolver(), this.destDir, null);
                            }
                            this.copiedFiles.add(hiddenFileInfo);
                            AppUtils.logTagged(TAG, String.format(" %s delete column success", src_path));
                            if (!copyInfo.isInTheSameDisk()) {
                                isDeleteFile = AppUtils.deletePath(src_path);
                                AppUtils.logTagged(TAG, String.format("  delete success %s", Boolean.valueOf(isDeleteFile)));
                            }
                            // Called once per moved file, from the background thread.
                            this.listener.onProgress(1);
                        }else{
                            AppUtils.scanMediaFiles(this.context, this.tempPaths);
                            AppUtils.logTagged(TAG, String.format(" delete column %s  fail", src_path));
                            // A file that was copied but whose record could not be removed ends
                            // the batch with -1004; its new gallery entry stays in place.
                            CopyInfo copyInfo1 = CopyInfoFactory.ofCode(-1004);
                            return copyInfo1;
                        }
                    }
                    }
                } catch (Exception e) {
                    // Covers any other exception, including failures to open the streams. It
                    // rescans, refreshes the cover for destDir and reports the exception, then
                    // returns -1002 carrying both paths and the message.
                    AppUtils.scanMediaFiles(this.context, this.tempPaths);
                    DirectoryDao.getInstance().refreshCoverAfterDelete(this.context.getContentResolver(), this.destDir, null);
                    CrashReporter.logException(e);
                    CopyInfo result = CopyInfoFactory.ofPaths(src_path, real_path).setCode(-1002);
                    result.setMsg(e.getMessage());
                    return result;
                }
            }
        }
        // Reached only when every file was either skipped or moved; a final scan runs before code
        // 0 is returned.
        AppUtils.logTagged(TAG, String.format(" scan file %s", Arrays.toString(this.tempPaths)));
        AppUtils.scanMediaFiles(this.context, this.tempPaths);
        return CopyInfoFactory.ofCode(0);
    }

    @Override
    protected void onPostExecute(CopyInfo result) {
        super.onPostExecute(result);
        ProcessListener processListener = this.listener;
        if (processListener != null) {
            if (result.isSuccessful()) {
                AnalyticsTracker.track("unhide_media_success", null);
                this.listener.onSuccess(true, this.copiedFiles, this.skippedFiles);
                FileRecordManager.getInstance().notifyUnhidden(this.destDir, this.copiedFiles);
                return;
            }
            AnalyticsTracker.track("unhide_media_failed", null);
            processListener.onError(result);
        }
    }

    @Override
    protected void onProgressUpdate(Double... values) {
        super.onProgressUpdate(values);
        ProcessListener processListener = this.listener;
        if (processListener != null) {
            processListener.onSingleFileProgress(values[0]);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        ProcessListener processListener = this.listener;
        if (processListener != null) {
            processListener.onStart();
        }
    }

}
