/*
 * Copies hidden media files back into the shared MediaStore gallery, one file at a time, as an
 * AsyncTask. onPreExecute tells the listener the run has started, and doInBackground runs
 * copyFiles. Each progress value that StreamUtils.copyWithProgress publishes passes through
 * onProgressUpdate to reportProgress on the main thread. copyFiles fills copiedInfos and
 * unsupportedInfos as it goes and stops at the first file that fails. onPostExecute hands its
 * single CopyInfo to finishCopy, which reports either those two lists or the error.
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

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import analytics.AnalyticsTracker;
import copy.CopyInfoFactory;
import copy.StreamUtils;
import records.FileRecordManager;
import copy.FallbackCopier;
import copy.ProgressCallback;
import copy.StreamCopier;
import copy.TransferCopier;
import app.helper.AnalyticsUtil;
import app.helper.AppUtils;
import app.helper.CrashReporter;
import app.helper.FileTypeDetector;

public class ExportFileTask extends AsyncTask<Void, Double, CopyInfo> {
    private final String logTag = "ExportFileTaskV2";
    List<HiddenFileInfo> fileInfos;
    String destDirId;
    String[] scanFiles;
    ProcessListener listener;
    private final Context context;
    /**
     * Per-task cache of directory names keyed by directory id; only names that DirectoryDao
     * actually returned are stored here.
     */
    private final HashMap<String, String> destDirNameCache = new HashMap<>(); // destDirId -> destDirName
    /**
     * Records whose bytes fully reached the gallery, in input order; the listener only receives
     * them when the whole run ends successfully.
     */
    private final List<HiddenFileInfo> copiedInfos = new ArrayList<>();

    /**
     * Gets the folder name placed under DCIM for a record by checking the cache first. An empty
     * cached name counts as a miss, so the DAO is asked again. When the DAO finds no directory,
     * the record's own getDirectory() is returned without being cached, so the query repeats for
     * each such file.
     */
    private String resolveDirectoryName(HiddenFileInfo fileInfo) {
        String dirId = fileInfo.getDestdir_id();
        String cachedName = destDirNameCache.get(dirId);
        if (!TextUtils.isEmpty(cachedName)) return cachedName;
        DirectoryInfo dirInfo = DirectoryDao.getInstance().queryDirById(context.getContentResolver(), dirId);
        if (dirInfo != null) {
            destDirNameCache.put(dirId, dirInfo.getDirectoryName());
            return dirInfo.getDirectoryName();
        }
        return fileInfo.getDirectory();
    }

    /**
     * Used by the finally block in copyFiles, where either stream may still be null if an
     * exception came before it was opened; close errors are dropped so they cannot replace the
     * result already chosen.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
    Copyable primaryCopier;
    Copyable secondaryCopier;
    Copyable tertiaryCopier;
    private final List<HiddenFileInfo> unsupportedInfos = new ArrayList<>();
    /**
     * scanFiles gets one slot per input file, each set to an empty string; filesToExport must be
     * non-null because its size is read here.
     */
    public ExportFileTask(String destDir, List<HiddenFileInfo> filesToExport, ProcessListener listener) {
        this.fileInfos = filesToExport;
        this.destDirId = destDir;
        this.listener = listener;
        this.scanFiles = new String[filesToExport.size()];
        Arrays.fill(scanFiles, "");
        primaryCopier = new TransferCopier();
        secondaryCopier = new StreamCopier();
        tertiaryCopier = new FallbackCopier();
        context= SneakerApplication.getInstance();
    }

    /**
     * Returns code 0 only when every file was either exported or skipped for an empty path. Any
     * other outcome returns at once, which leaves files exported earlier in the gallery and later
     * files untouched.
     */
    protected CopyInfo copyFiles(Void... params) {
        for (HiddenFileInfo hiddenFileInfo : fileInfos) {
            AnalyticsUtil.logEvent("unhide_photo",context);

            AppUtils.logTagged(logTag, String.format(" %s copyByTransfer", hiddenFileInfo.getPath()));
            // A record with no path is not an error: it is collected for the success callback and
            // the loop moves on.
            if (TextUtils.isEmpty(hiddenFileInfo.getPath())){
                unsupportedInfos.add(hiddenFileInfo);
                continue;
            }
            String currentPath= hiddenFileInfo.getPath();
            AppUtils.logTagged(logTag, String.format("currentPath %s", currentPath));
            String realPath = hiddenFileInfo.getSrc_path();
            // A fresh callback for each file; publishProgress hands the value from this background
            // thread to onProgressUpdate on the main thread.
            ProgressCallback progressCallback = new ProgressCallback() {
                @Override
                public void onProgress(double progress) {
                    publishProgress(progress);
                }
            };
            // Declared outside the try so that the catch can delete a half-made gallery entry and
            // the finally can close both streams.
            Uri insertUri = null;
            OutputStream outputStream = null;
            FileInputStream fis = null;
            try {
                CopyInfo copyResultInfo = new CopyInfo();
                File srcFile = new File(currentPath);
                long totalSize = srcFile.length();
                // The check rejects equality, so a 50 MB file with exactly 50 MB free returns
                // -1012. It runs before any MediaStore row exists, so nothing needs deleting.
                if (AppUtils.getAvailableStorageBytes() <= totalSize) {
                    copyResultInfo.setCode(-1012);
                    return copyResultInfo;
                }
                CopyInfo copyInfo = new CopyInfo();
                String format = hiddenFileInfo.getFormat();
                // Format resolution: the stored format, then the path's extension, then
                // FileTypeDetector.detectExtension when the result is still empty or not a media
                // type; each choice is written back onto the record.
                if (TextUtils.isEmpty(format)) {
                    format = AppUtils.getFileExtension(srcFile.getAbsolutePath());
                    hiddenFileInfo.setFormat(format);
                }
                if (TextUtils.isEmpty(format) || !FileTypeDetector.isMediaFile(format)) {
                    format = FileTypeDetector.detectExtension(srcFile.getAbsolutePath());
                    hiddenFileInfo.setFormat(format);
                }
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(format);
                if (TextUtils.isEmpty(mimeType)) {
                    mimeType = "video/*";
                }
                AppUtils.logTagged(logTag, "format " + hiddenFileInfo.getFormat());
                AppUtils.logTagged(logTag, "mimeType " + mimeType);
                ContentResolver resolver = context.getContentResolver();
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, CopyInfoFactory.getFileName(hiddenFileInfo));
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
                // For a directory named Trips the entry lands in "DCIM/Trips/".
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + File.separator + resolveDirectoryName(hiddenFileInfo) + File.separator);
                Uri externalUri;
                if (!TextUtils.isEmpty(mimeType) && mimeType.startsWith("video/")) {
                    externalUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else {
                    externalUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                }
                // The row is created first and then opened for writing; both the row and the
                // stream must be undone on failure, as the handlers below do.
                insertUri = resolver.insert(externalUri, contentValues);
                outputStream = resolver.openOutputStream(insertUri);
                fis = new FileInputStream(srcFile);
                try {
                    // A read or write error removes the new gallery row so no partial entry
                    // remains, and returns -1002 with the exception message.
                    StreamUtils.copyWithProgress(fis, outputStream,totalSize,progressCallback);
                    copyInfo.setCode(0);
                } catch (IOException e) {
                    CrashReporter.logException(e);
                    copyInfo.setCode(-1002);
                    copyInfo.setMsg(e.getMessage());
                    resolver.delete(insertUri, null, null);
                    return copyInfo;
                }
                AppUtils.logTagged(logTag, String.format(" real path %s ", realPath));
                if (!copyInfo.isSuccessful()) {
                    AppUtils.scanMediaFiles(context, scanFiles);
                    AppUtils.logTagged(logTag, String.format(" %s copyByTransfer fail", currentPath));
                    resolver.delete(insertUri, null, null);
                    return copyInfo;
                }
                // A file counts as exported only after its whole copy; listener.onProgress(1) is
                // called directly from the background thread, once per file.
                copiedInfos.add(hiddenFileInfo);
                listener.onProgress(1);
            } catch (Exception e) {
                AppUtils.scanMediaFiles(context, scanFiles);
                DirectoryDao.getInstance().refreshCoverAfterDelete(context.getContentResolver(), destDirId, null);
                CrashReporter.logException(e);
                CopyInfo copyInfo = CopyInfoFactory.ofPaths(currentPath, realPath).setCode(-1002);
                copyInfo.setMsg(e.getMessage());
                if (insertUri != null) {
                    context.getContentResolver().delete(insertUri, null, null);
                }
                return copyInfo;
            } finally {
                closeQuietly(fis);
                closeQuietly(outputStream);
            }
        }
        AppUtils.logTagged(logTag, String.format(" scan file %s", Arrays.toString(scanFiles)));
        AppUtils.scanMediaFiles(context, scanFiles);
        return CopyInfoFactory.ofCode(0);
    }

    /**
     * Runs on the main thread with copyFiles' result; on success, FileRecordManager is also told
     * which records left destDirId. Nothing is reported when listener is null.
     */
    protected void finishCopy(CopyInfo copyFileInfo) {
        super.onPostExecute(copyFileInfo);
        AppUtils.logTagged(logTag, String.format("unDownloadFileInfos size %s", unsupportedInfos.size() + ""));

        if (listener != null) {
            if (copyFileInfo.isSuccessful()) {
                AnalyticsTracker.track("export_media_success", null);
                listener.onSuccess(true, copiedInfos, unsupportedInfos);
                FileRecordManager.getInstance().notifyExported(destDirId,copiedInfos);
            } else {
                AnalyticsTracker.track("export_media_failed", null);
                listener.onError(copyFileInfo);
            }
        }
    }

    @Override
    protected CopyInfo doInBackground(Void... params) {
        return copyFiles(params);
    }

    /**
     * Each publishProgress call carries one value, so only values[0] is forwarded.
     */
    protected void reportProgress(Double... values) {
        super.onProgressUpdate(values);
        if (listener != null) {
            listener.onSingleFileProgress(values[0]);
        }
    }




    @Override
    protected void onPostExecute(CopyInfo copyFileInfo) {
        finishCopy(copyFileInfo);
    }

    /**
     * Runs on the main thread before doInBackground, so onStart always precedes any progress or
     * result callback.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (listener != null) {
            listener.onStart();
        }
    }


    @Override
    protected void onProgressUpdate(Double... values) {
        reportProgress(values);
    }
}
