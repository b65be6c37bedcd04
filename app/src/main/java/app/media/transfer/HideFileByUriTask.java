/*
 * Copies content URIs into the app's hidden storage and registers each copy as a hidden record in
 * destDirId. For each URI, hideUris reads the metadata and picks a format, rejecting anything that
 * is not media. It then copies the bytes to a fresh hidden path, upserts a HiddenFileInfo and
 * refreshes the directory. Copy progress reaches the listener through onProgressUpdate and
 * reportProgress, and the final CopyInfo goes to finishHide. The first failure ends the run, and
 * URIs handled before it stay hidden.
 */
package app.media.transfer;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.callalin.application.SneakerApplication;
import com.callalin.info.CopyInfo;
import com.callalin.info.UriFileInfo;
import com.callalin.interfaces.ProcessListener;
import com.callalin.lock.app.AppLockManager;
import com.callalin.provider.domain.HiddenFileInfo;
import com.callalin.provider.helper.DirectoryDao;
import com.callalin.provider.helper.HiddenDBHelper;
import com.callalin.util.UserHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import analytics.AnalyticsTracker;
import copy.CopyInfoFactory;
import copy.StreamUtils;
import records.FileRecordManager;
import copy.ProgressCallback;
import app.helper.AppUtils;
import app.helper.FileTypeDetector;

public class HideFileByUriTask extends AsyncTask<Void, Double, CopyInfo> {
    List<Uri> uris;
    ProcessListener listener;
    String destDirId;
    private String logTag = "HideFileByUriTask";
    /**
     * Consulted only when the URI itself gives no path, no file name and no MIME type.
     */
    String mimeHint;
    /**
     * Records created by this run, passed to FileRecordManager on success.
     */
    private final List<HiddenFileInfo> hiddenInfos = new ArrayList<>();

    public HideFileByUriTask(List<Uri> uris, String hint, ProcessListener listener, String destDir) {
        this.uris = uris;
        this.listener = listener;
        this.destDirId = destDir;
        this.mimeHint=hint;
    }

    /**
     * Walks the URIs in order on the background thread and returns at the first problem; code 0 is
     * returned only after every URI was copied and stored.
     */
    protected CopyInfo hideUris(Void... params) {
        int count = 0;

        Context context=SneakerApplication.getInstance();
        for (Uri uri : uris) {
            ProgressCallback progressCallback = new ProgressCallback() {
                @Override
                public void onProgress(double progress) {
                    publishProgress(progress);
                }
            };
            // Unreadable metadata aborts the whole run with -1022, not just this URI.
            UriFileInfo uriFileInfo = CopyInfoFactory.queryUriFileInfo(context.getContentResolver(), uri);
            if (uriFileInfo == null) {
                AnalyticsTracker.trackError("file_not_supported", "error_message", "uri file is null");
                return CopyInfoFactory.ofCode(-1022);
            }
            String srcPath = uriFileInfo.getPath();
            // Format precedence: extension of the real path, then of the file name, then the
            // extension for the URI's MIME type or mimeHint. For example, a name "clip.mp4" gives
            // "mp4", and a MIME type "image/png" gives "png".
            String format;
            if (!TextUtils.isEmpty(srcPath)) {
                AppUtils.logTagged(logTag, "get format from path");
                format = AppUtils.getFileExtension(srcPath);
            } else if (!TextUtils.isEmpty(uriFileInfo.getFileName())) {
                AppUtils.logTagged(logTag, "get format from filename");

                format = AppUtils.getExtensionFromPath(uriFileInfo.getFileName());
            } else if (!TextUtils.isEmpty(uriFileInfo.getMimeType()) || !TextUtils.isEmpty(mimeHint)) {
                AppUtils.logTagged(logTag, "get format from mime type");
                format = MimeTypeMap.getSingleton().getExtensionFromMimeType(!TextUtils.isEmpty(uriFileInfo.getMimeType()) ? uriFileInfo.getMimeType() : mimeHint);
            } else {
                format = "";
            }
            // Both an empty format and a non-media format end the run with -1022.
            if (TextUtils.isEmpty(format)) {
                AnalyticsTracker.trackError("file_not_supported", "error_message", "format is null " + uriFileInfo.toString());
                return CopyInfoFactory.ofCode(-1022);
            }
            if (!FileTypeDetector.isMediaFile(format)) {
                AnalyticsTracker.trackError("file_not_supported", "error_message", "format is illegal "+uriFileInfo.toString());
                return CopyInfoFactory.ofCode(-1022);
            }
            // Content with no real path still needs a source path on the record, so one is built
            // from "Share", the file name and the format.
            if (TextUtils.isEmpty(srcPath)) {
                srcPath=CopyInfoFactory.buildSourcePath("Share",uriFileInfo.getFileName(),format);
            }
            // A new hidden path is generated until one is found that no existing file uses.
            String targetPath = CopyInfoFactory.getHiddenPath(format);
            File targetFile = new File(targetPath);
            while (targetFile.exists()) {
                targetPath = CopyInfoFactory.getHiddenPath(format);
                targetFile = new File(targetPath);
            }
            AppUtils.logTagged(logTag,"sourcePath =" +srcPath);
            AppUtils.logTagged(logTag,"format =" +format);
            // count rises only after a successful copy and every failure returns, so it equals the
            // current URI's index. With three URIs the third has count 2, which equals size minus
            // one. The flag is passed to upsert.
            boolean isLastOne = count == uris.size() - 1;
            CopyInfo copyInfo = new CopyInfo();
            File desDir = targetFile.getParentFile();
            // The hidden directory is created on demand; if that fails the run returns -1010.
            if (!desDir.exists() && !desDir.mkdirs()) {
                copyInfo.setCode(-1010);
                return copyInfo;
            }
            if (targetFile.exists()) {
                targetFile = new File(CopyInfoFactory.getAlternateHiddenPath(format));
            }
            long fileSize = uriFileInfo.getFileSize();
            // The free-space check uses the size reported by the URI's metadata, and equality
            // counts as too little.
            if (AppUtils.getAvailableStorageBytes() <= fileSize) {
                copyInfo.setCode(-1012);
                return copyInfo;
            }
            CopyInfo copyFileInfo = new CopyInfo();

            // The input stream is closed by try-with-resources; a copy error returns -1002 with
            // its message.
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                StreamUtils.copyWithProgress(in, new FileOutputStream(targetFile),fileSize,progressCallback);
                copyFileInfo.setCode(0);
            } catch (IOException e) {
                copyFileInfo.setCode(-1002);
                copyFileInfo.setMsg(e.getMessage());
                return copyFileInfo;
            }

            if (copyFileInfo.isSuccessful()) {
                // New record: a fresh id, creation time as a millisecond string, state 1,
                // unencrypted, the current lock mode, and a user id only when a user is logged in.
                HiddenFileInfo hiddenFileInfo = new HiddenFileInfo();
                hiddenFileInfo.setFileId(AppUtils.generateUuid());
                hiddenFileInfo.setCreated_time(String.valueOf(System.currentTimeMillis()));
                hiddenFileInfo.setPath(targetPath);
                hiddenFileInfo.setFormat(format);
                hiddenFileInfo.setDestdir_id(destDirId);
                hiddenFileInfo.setType(AppUtils.getFileType(format.toLowerCase(),context));

                hiddenFileInfo.setSrc_path(srcPath);
                hiddenFileInfo.setSrc_dir(uriFileInfo.getDir());
                hiddenFileInfo.setFileName(uriFileInfo.getFileName());
                hiddenFileInfo.setFileSize(uriFileInfo.getFileSize());
                hiddenFileInfo.setEncrypted(false);
                hiddenFileInfo.setState(1);
                hiddenFileInfo.setMode(AppLockManager.INSTANCE.getModeName());
                if(UserHelper.isLoggedIn(context)){
                    hiddenFileInfo.setUid(UserHelper.getUserId(context));
                }

                count++;
                // On a successful upsert the record is collected, the listener gets one unit of
                // progress, and the directory's cover and count are refreshed after each file. A
                // failed upsert returns -1003.
                if (HiddenDBHelper.getInstance().upsert(context.getContentResolver(), hiddenFileInfo, isLastOne)) {
                    AppUtils.logTagged(logTag,"onPhotoAdded notify =" +isLastOne);

                    AppUtils.logTagged(logTag, String.format(" %s insert success", targetPath));
                    hiddenInfos.add(hiddenFileInfo);
                    listener.onProgress(1);
                    DirectoryDao.getInstance().refreshDirectoryCoverAndCount(SneakerApplication.getInstance().getContentResolver(),destDirId);
                } else {
                    copyFileInfo.setCode(-1003);
                    AppUtils.logTagged(logTag, String.format(" %s insert fail", uri));
                    return copyFileInfo;
                }
            } else {
                AppUtils.logTagged(logTag, String.format(" %s copyByTransfer fail", uri));
                return copyFileInfo;
            }

        }
        return CopyInfoFactory.ofCode(0);
    }

    /**
     * Runs on the main thread; success reports the input URI list rather than the created records,
     * and failure is also tracked with the message from getMsg.
     */
    protected void finishHide(CopyInfo copyFileInfo) {
        super.onPostExecute(copyFileInfo);
        if (listener != null) {
            if (copyFileInfo.isSuccessful()) {
                AnalyticsTracker.track("hide_media_success", null);
                listener.onSuccess(true, uris);
               FileRecordManager.getInstance().notifyHidden(destDirId,hiddenInfos);
            } else {
                listener.onError(copyFileInfo);
                AnalyticsTracker.trackError("hide_media_failed", "error_message", copyFileInfo.getMsg(SneakerApplication.getInstance()));
            }
        }
    }

    /**
     * Forwards the single progress value from each publishProgress call.
     */
    protected void reportProgress(Double... values) {
        if (listener != null) {
            listener.onSingleFileProgress(values[0]);
        }
    }

    @Override
    protected CopyInfo doInBackground(Void... params) {
        return hideUris(params);
    }

    @Override
    protected void onPostExecute(CopyInfo copyFileInfo) {
        finishHide(copyFileInfo);
    }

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
