/*
 * Moves gallery media into the app's hidden storage as an AsyncTask. hideMediaInBackground walks
 * mediaInfos and skips items whose metadata cannot be read or whose format is not media. Each
 * remaining item is copied to a fresh hidden path and upserted as a HiddenFileInfo, with the
 * source item collected in sourceInfos and the new record in hiddenInfos. The destination
 * directory's cover and count are refreshed once, either on the last item or after the loop. A
 * failed upsert makes it try to write the copy back to the gallery and end the run; finishHide
 * then reports the collected lists or the error.
 */
package app.media.transfer;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.callalin.application.SneakerApplication;
import com.callalin.info.CopyInfo;
import com.callalin.info.MediaFileInfo;
import com.callalin.info.UriFileInfo;
import com.callalin.interfaces.ProcessListener;
import com.callalin.interfaces.copy.Copyable;
import com.callalin.provider.domain.HiddenFileInfo;
import com.callalin.provider.helper.DirectoryDao;
import com.callalin.provider.helper.HiddenDBHelper;
import com.callalin.util.UserHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.callalin.lock.app.AppLockManager;
import copy.CopyInfoFactory;
import copy.StreamUtils;
import records.FileRecordManager;
import copy.ProgressCallback;
import copy.StreamCopier;
import copy.TransferCopier;
import app.helper.AppUtils;
import app.helper.CrashReporter;
import app.helper.FileTypeDetector;

public class HideFileTask extends AsyncTask<Void, Double, CopyInfo> {


    /**
     * Only sourceInfos is initialised here; it collects the input items that were hidden, and
     * mediaInfos is set by the constructor.
     */
    List<MediaFileInfo> mediaInfos, sourceInfos = new ArrayList<>();
    String destDirId;
    String[] scanFiles;
    ProcessListener listener;
    private String logTag = "HideFileTask";
    Copyable primaryCopier;
    Copyable secondaryCopier;

    private final Context context;
    private final List<HiddenFileInfo> hiddenInfos = new ArrayList<>();


    /**
     * scanFiles gets one empty-string slot per input item; mediaInfos must be non-null because its
     * size is read here.
     */
    public HideFileTask(String destDirId, List<MediaFileInfo> mediaInfos, ProcessListener listener) {
        this.mediaInfos = mediaInfos;
        this.destDirId = destDirId;
        this.listener = listener;
        this.scanFiles = new String[mediaInfos.size()];
        Arrays.fill(scanFiles, "");
        primaryCopier = new TransferCopier();
        secondaryCopier = new StreamCopier();
        context = SneakerApplication.getInstance();
    }

    /**
     * Returns code 0 when the loop completes, even if every item was skipped; any failure returns
     * at once, and items hidden earlier stay hidden.
     */
    protected CopyInfo hideMediaInBackground(Void... params) {
        AppUtils.logTagged(logTag, String.format(" scan file %s", Arrays.toString(scanFiles)));
        int count = 0;
        for (MediaFileInfo mediaFileInfo : mediaInfos) {
            Uri uri = mediaFileInfo.getUri();
            try {
                // Unlike the URI task, unreadable metadata only skips this item.
                UriFileInfo uriFileInfo = CopyInfoFactory.queryUriFileInfo(context.getContentResolver(), uri);
                if (uriFileInfo == null) {
                    continue;
                }
                String realPath = uriFileInfo.getPath();
                String format;
                // Same precedence as the URI task but with no caller-supplied MIME hint: path
                // extension, then file-name extension, then the extension for the URI's MIME type.
                if (!TextUtils.isEmpty(realPath)) {
                    AppUtils.logTagged(logTag, "get format from path");
                    format = AppUtils.getFileExtension(realPath);
                } else if (!TextUtils.isEmpty(uriFileInfo.getFileName())) {
                    AppUtils.logTagged(logTag, "get format from filename");

                    format = AppUtils.getExtensionFromPath(uriFileInfo.getFileName());
                } else if (!TextUtils.isEmpty(uriFileInfo.getMimeType())) {
                    AppUtils.logTagged(logTag, "get format from mime type");
                    format = MimeTypeMap.getSingleton().getExtensionFromMimeType(uriFileInfo.getMimeType());
                } else {
                    format = "";
                }
                // Empty and non-media formats are skipped silently.
                if (FileTypeDetector.isMediaFile(format) && !TextUtils.isEmpty(format)) {
                    AppUtils.logTagged(logTag,"format =" +format);

                    String targetPath = CopyInfoFactory.getHiddenPath(format);
                    // True when this is the final item of the input list, whether or not earlier
                    // items were skipped.
                    boolean isLastOne = mediaFileInfo == mediaInfos.get(mediaInfos.size() - 1);
                    File targetFile = new File(targetPath);
                    while (targetFile.exists()) {
                        targetPath = CopyInfoFactory.getHiddenPath(format);
                        targetFile = new File(targetPath);
                    }
                    // Parent-directory creation failure returns -1010, and insufficient free space
                    // returns -1012; equality counts as too little.
                    CopyInfo copyInfo = new CopyInfo();
                    File desDir = targetFile.getParentFile();
                    if (!desDir.exists() && !desDir.mkdirs()) {
                        copyInfo.setCode(-1010);
                        return copyInfo;
                    }
                    if (targetFile.exists()) {
                        targetFile = new File(CopyInfoFactory.getAlternateHiddenPath(format));
                    }
                    long totalSize = uriFileInfo.getFileSize();

                    if (AppUtils.getAvailableStorageBytes() <= totalSize) {
                        copyInfo.setCode(-1012);
                        return copyInfo;
                    }
                    CopyInfo copyFileInfo = new CopyInfo();
                    ProgressCallback progressCallback = new ProgressCallback() {
                        @Override
                        public void onProgress(double progress) {
                            publishProgress(progress);
                        }
                    };
                    // The content stream is closed by try-with-resources; a copy error returns
                    // -1002 with its message.
                    try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                        StreamUtils.copyWithProgress(in, new FileOutputStream(targetFile), totalSize, progressCallback);
                        copyFileInfo.setCode(0);
                    } catch (IOException e) {
                        copyFileInfo.setCode(-1002);
                        copyFileInfo.setMsg(e.getMessage());
                        return copyFileInfo;
                    }
                    if (copyFileInfo.isSuccessful()) {
                        // Record fields match the URI task, except that the source path is the
                        // real path, which may be empty.
                        HiddenFileInfo hiddenFileInfo = new HiddenFileInfo();
                        hiddenFileInfo.setFileId(AppUtils.generateUuid());
                        hiddenFileInfo.setCreated_time(String.valueOf(System.currentTimeMillis()));
                        hiddenFileInfo.setPath(targetPath);
                        hiddenFileInfo.setFormat(format);
                        hiddenFileInfo.setDestdir_id(destDirId);
                        hiddenFileInfo.setType(AppUtils.getFileType(format.toLowerCase(),context));

                        hiddenFileInfo.setSrc_path(realPath);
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
                        // The directory is refreshed only when the final list item succeeds, so
                        // earlier items rely on this refresh or the one after the loop.
                        if (HiddenDBHelper.getInstance().upsert(context.getContentResolver(), hiddenFileInfo, isLastOne)) {
                            AppUtils.logTagged(logTag,"onPhotoAdded notify =" +isLastOne);
                            if(isLastOne){
                                DirectoryDao.getInstance().refreshDirectoryCoverAndCount(context.getContentResolver(),destDirId);
                            }
                            AppUtils.logTagged(logTag, String.format(" %s insert success", targetPath));
                            // Only fully stored items are collected; listener.onProgress(1) is
                            // called from the background thread.
                            sourceInfos.add(mediaFileInfo);
                            hiddenInfos.add(hiddenFileInfo);
                            listener.onProgress(1);

                        } else {
                            // Database insert failed: write the copied file back into the gallery
                            String mimeType= MimeTypeMap.getSingleton().getMimeTypeFromExtension(format);


                            // The write-back entry keeps the original display name and the MIME
                            // type of the format. On Android Q and later it goes under
                            // DCIM/<source dir>, with "PG" used when the source directory is
                            // empty.
                            ContentResolver resolver = context.getContentResolver();
                            ContentValues contentValues = new ContentValues();
                            String displayName = uriFileInfo.getFileName();
                            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, displayName);
                            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
                            if(TextUtils.isEmpty(uriFileInfo.getDir())){
                                uriFileInfo.setDir("PG");
                            }

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + File.separator + uriFileInfo.getDir() + File.separator);
                            }
                            Uri externalUri;
                            // A null or non-video MIME type sends the entry to the Images
                            // collection.
                            if (!TextUtils.isEmpty(mimeType) && mimeType.startsWith("video/")) {
                                externalUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                            } else {
                                externalUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                            }
                            Uri inserUri = resolver.insert(externalUri, contentValues);
                            OutputStream outputStream;
                            FileInputStream fis;
                            try {
                                outputStream = resolver.openOutputStream(inserUri);
                                fis = new FileInputStream(targetFile);
                            } catch (IOException e) {
                                // The new media entry is removed when it cannot be written.
                                resolver.delete(inserUri, null, null);
                                throw e;
                            }
                            // Errors while writing the copy back are only logged.
                            try {
                                AppUtils.copyStream(fis, outputStream);
                                copyFileInfo.setCode(0);
                            }catch (IOException e){
                                CrashReporter.logException(e);
                            }

                            // Whatever the write-back outcome, the result is -1003, so the run
                            // ends as a failure.
                            copyFileInfo.setCode(-1003);
                            AppUtils.scanMediaFiles(context, scanFiles);
                            AppUtils.logTagged(logTag, String.format(" %s insert fail", uri));
                            return copyFileInfo;
                        }
                    } else {
                        AppUtils.scanMediaFiles(context, scanFiles);
                        AppUtils.logTagged(logTag, String.format(" %s copyByTransfer fail", uri));
                        return copyFileInfo;
                    }
                } else {
                    continue;
                }
            } catch (Exception e) {
                // Any exception, including a rethrown open failure from the write-back, refreshes
                // the directory so items already hidden are counted. It then returns -1002 with
                // the URI as the path and an empty source path.
                AppUtils.scanMediaFiles(context, scanFiles);
                DirectoryDao.getInstance().refreshDirectoryCoverAndCount(context.getContentResolver(),destDirId);
                CopyInfo copyInfo = CopyInfoFactory.ofPaths(uri.toString(), "").setCode(-1002);
                copyInfo.setMsg(e.getMessage());
                return copyInfo;
            }
        }
        // With the last item skipped, the directory is refreshed here instead.
        if (!sourceInfos.isEmpty() && !sourceInfos.contains(mediaInfos.get(mediaInfos.size() - 1))) {
            DirectoryDao.getInstance().refreshDirectoryCoverAndCount(context.getContentResolver(), destDirId);
        }
        return CopyInfoFactory.ofCode(0);
    }

    /**
     * Runs on the main thread; success reports the hidden source items and notifies
     * FileRecordManager with the new records, and nothing happens without a listener.
     */
    protected void finishHide(CopyInfo copyFileInfo) {
        super.onPostExecute(copyFileInfo);
        if (listener != null) {
            if (copyFileInfo.isSuccessful()) {
                listener.onSuccess(true, sourceInfos);
                FileRecordManager.getInstance().notifyHidden(destDirId, hiddenInfos);
            } else {
                listener.onError(copyFileInfo);
            }
        }
    }

    /**
     * Forwards the single progress value from each publishProgress call to the listener on the
     * main thread.
     */
    protected void reportProgress(Double... values) {
        super.onProgressUpdate(values);
        if (listener != null) {
            listener.onSingleFileProgress(values[0]);
        }
    }

    @Override
    protected CopyInfo doInBackground(Void... params) {
        return hideMediaInBackground(params);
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
