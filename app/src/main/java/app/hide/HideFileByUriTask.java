/*
 * Copies files named by content URIs into hidden storage on a background thread and records each
 * one as a HiddenFileInfo row. For each URI it queries the file info and works out an extension,
 * then rejects formats that are not media. Next it checks the target directory and free space,
 * streams the bytes while publishing per-file progress, and upserts the row. The first failure
 * ends the whole batch, and its CopyInfo code goes to onError; files handled before it stay copied
 * and recorded, but hiddenFiles is not reported. On full success the listener receives the
 * original URI list, and FileRecordManager is told about the new hidden files for destDirId.
 */
package app.hide;

import android.content.ContentResolver;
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

import app.helper.AppUtils;
import app.helper.FileTypeDetector;
import analytics.AnalyticsTracker;
import copy.CopyInfoFactory;
import copy.StreamUtils;
import records.FileRecordManager;
import copy.ProgressCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HideFileByUriTask extends AsyncTask<Void, Double, CopyInfo> {
    /**
     * Rows that were upserted successfully; they are passed on only when the whole batch succeeds.
     */
    private final List hiddenFiles;
    private String tag = "HideFileByUriTask";
    ProcessListener listener;
    List uris;
    String destDirId;
    /**
     * Used only when the provider returns no MIME type for a URI.
     */
    String mimeType;

    public HideFileByUriTask(List uris,String mimeType,ProcessListener listener, String dirId){
        hiddenFiles=new ArrayList();
        this.uris=uris;
        this.listener =listener;
        this.destDirId=dirId;
        this.mimeType=mimeType;
    }



    /**
     * Returns code 0 only after every URI is processed; each early return abandons the URIs that
     * remain.
     */
    protected CopyInfo hideFiles(Void... params) {
        Context context =SneakerApplication.getInstance();
        int k=0;
        String encryptPath;
        String sourcePath ;
        Iterator i = uris.iterator();
        while(i.hasNext()){
            Uri uri = (Uri)i.next();
            // publishProgress moves each progress value to the main thread, where onProgressUpdate
            // forwards it to onSingleFileProgress.
            ProgressCallback callback = new ProgressCallback() {
                public void onProgress(double progress) {
                    publishProgress(new Double[]{progress});
                }
            };
            ContentResolver resolver = context.getContentResolver();
            UriFileInfo fileInfo = CopyInfoFactory.queryUriFileInfo(resolver, uri);
            // A URI the resolver cannot describe fails the whole batch with code -1022, after an
            // analytics event is logged.
            if (fileInfo==null){
                AnalyticsTracker.logEvent("file_not_supported", "error_message","uri file is null");
                return CopyInfoFactory.ofCode(-1022);
            }else{
                sourcePath = fileInfo.getPath();
                // This default hidden path is derived from the URI itself; it is replaced further
                // down if a file already exists there.
                encryptPath=CopyInfoFactory.getHiddenPathForUri(uri);
                String format;
                // The extension is looked up in order: path, then file name, then MIME type, then
                // the MIME type the caller supplied.
                if(!TextUtils.isEmpty(sourcePath)) {
                    AppUtils.logTagged(this.tag, "get format from path");
                    format = AppUtils.getFileExtension(sourcePath);
                }else if(!TextUtils.isEmpty(fileInfo.getFileName())){
                    AppUtils.logTagged(this.tag, "get format from filename");
                    format = AppUtils.getExtensionFromPath(fileInfo.getFileName());
                }else if(!TextUtils.isEmpty(fileInfo.getMimeType())||!TextUtils.isEmpty(this.mimeType)){
                    AppUtils.logTagged(this.tag, "get format from mime type");
                    MimeTypeMap map=MimeTypeMap.getSingleton();
                    // For example, "image/jpeg" gives "jpg". The provider's MIME type is preferred
                    // over the caller's, and an unknown type yields null, which the empty check
                    // below rejects.
                    format=map.getExtensionFromMimeType(!TextUtils.isEmpty(fileInfo.getMimeType()) ? fileInfo.getMimeType() : this.mimeType);
                }else{
                    format="";
                }


                // A null or empty extension and a non-media extension both end the batch with
                // -1022; each case logs its own analytics message.
                if (TextUtils.isEmpty(format)){
                    AnalyticsTracker.logEvent("file_not_supported", "error_message","format is null " + fileInfo);
                    return CopyInfoFactory.ofCode(-1022);
                }
                if (!FileTypeDetector.isMediaFile(format)){
                    AnalyticsTracker.logEvent("file_not_supported", "error_message","format is illegal " + fileInfo);
                    return CopyInfoFactory.ofCode(-1022);
                }
                // When the provider has no file path, a source path is built from "Share", the
                // file name and the format, so src_path is still filled.
                if (TextUtils.isEmpty(sourcePath)){
                    sourcePath=CopyInfoFactory.buildSourcePath("Share",fileInfo.getFileName(),format);
                }
                AppUtils.logTagged(this.tag, "sourcePath ="+sourcePath);
                AppUtils.logTagged(this.tag, "format ="+format);
                Boolean notify=true;
                // k counts only URIs that made it through the upsert, and every failure returns,
                // so k equals the loop index. With 2 URIs, the first gets notify=false and the
                // second gets notify=true.
                if(k!=uris.size()-1){
                    notify=false;
                }

                //start copy
                File file = new File(encryptPath);
                CopyInfo result = new CopyInfo();
                File encryptFile =null;
                File deletePath = file.getParentFile();
                // The parent directory is checked for the URI-derived path before any rename. If
                // it is missing and cannot be created, the batch ends with -1010.
                if (!deletePath.exists() && !deletePath.mkdirs()) {
                    result.setCode(-1010);
                    return result;
                }
                if (file.exists()) {
                    // On a name clash the target comes from getHiddenPath(format) instead, and
                    // that new path is also what gets stored in the row.
                    encryptPath = CopyInfoFactory.getHiddenPath(format);
                }
                encryptFile=new File(encryptPath);
                long fileSize = fileInfo.getFileSize();
                long availableBytes = AppUtils.getAvailableStorageBytes();
                // Free space must be strictly greater than the reported size: a 100-byte file with
                // exactly 100 bytes free fails with -1012.
                if (availableBytes <= fileSize) {
                    result.setCode(-1012);
                    return result;
                }
                CopyInfo copyInfo = new CopyInfo();
                // The input stream is closed by try-with-resources. An IOException ends the batch
                // with -1002 and carries the exception message.
                try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                    StreamUtils.copyWithProgress(in, new FileOutputStream(encryptFile), fileSize, callback);
                    copyInfo.setCode(0);
                }catch (IOException e) {
                    e.printStackTrace();
                    copyInfo.setCode(-1002);
                    copyInfo.setMsg(e.getMessage());
                    return copyInfo;
                }

                if(copyInfo.isSuccessful()){

                    HiddenFileInfo hiddenFileInfo=new HiddenFileInfo();

                    // Each row gets a fresh UUID and a creation time in epoch milliseconds stored
                    // as a string; its path is the final hidden path, after any clash rename.
                    hiddenFileInfo.setFileId(AppUtils.generateUuid());
                    hiddenFileInfo.setCreated_time(String.valueOf(System.currentTimeMillis()));
                    hiddenFileInfo.setPath(encryptPath);

                    hiddenFileInfo.setFormat(format);

                    hiddenFileInfo.setDestdir_id(this.destDirId);

                    Integer mediaType = null;
                    // The media type is looked up from the lower-cased extension, so "JPG" and
                    // "jpg" map the same way.
                    mediaType = AppUtils.getFileType(format.toLowerCase(),context);
                    hiddenFileInfo.setType(mediaType);
                    hiddenFileInfo.setSrc_path(sourcePath);
                    hiddenFileInfo.setSrc_dir(fileInfo.getDir());
                    hiddenFileInfo.setFileName(fileInfo.getFileName());
                    hiddenFileInfo.setFileSize(fileInfo.getFileSize());
                    hiddenFileInfo.setEncrypted(false);
                    hiddenFileInfo.setMode(AppLockManager.INSTANCE.getModeName());
                    hiddenFileInfo.setState(1);
                    // A user id is attached only when a user is logged in; otherwise uid is left
                    // unset.
                    if (UserHelper.isLoggedIn(context)){
                        hiddenFileInfo.setUid(UserHelper.getUserId(context));
                    }


                    // k is incremented before the upsert, so a failed upsert still ends the loop,
                    // because of the return below.
                    k++;
                    boolean done =false;
                    done =HiddenDBHelper.getInstance().upsert(context.getContentResolver(),hiddenFileInfo,notify);

                    if(done){
                        AppUtils.logTagged(this.tag, "onPhotoAdded notify ="+notify);
                        // The directory cover and count are refreshed only once, on the last URI,
                        // which is the same one that upserts with notify=true.
                        if(notify){
                            DirectoryDao.getInstance().refreshDirectoryCoverAndCount(context.getContentResolver(),destDirId);
                        }
                        AppUtils.logTagged(this.tag, String.format(" %s insert success", encryptPath));
                        this.hiddenFiles.add(hiddenFileInfo);
                        this.listener.onProgress(1);
                    }else{
                        // A failed upsert ends the batch with -1003; the copied file is not
                        // removed here.
                        copyInfo.setCode(-1003);
                        AppUtils.logTagged(this.tag, String.format(" %s insert fail", uri));
                        return copyInfo;
                    }
                }else{
                    AppUtils.logTagged(this.tag, String.format(" %s copyByTransfer fail", uri));
                    return copyInfo;
                }
            }
        }

        // Code 0 is returned only when the loop has finished; an empty URI list also reaches this
        // point and counts as success.
        return CopyInfoFactory.ofCode(0);
    }


    protected void onPreExecute() {
        super.onPreExecute();
        if (this.listener != null) {
            this.listener.onStart();
        }

    }

    protected void onProgressUpdate(Double... progress) {
        reportProgress(progress);
    }

    protected void onPostExecute(CopyInfo result) {
        notifyResult(result);
    }


    /**
     * The listener's onSuccess receives the original URI list rather than the created rows; the
     * rows go to FileRecordManager instead.
     */
    protected void notifyResult(CopyInfo info) {
        super.onPostExecute(info);
        if (this.listener != null) {
            if (info.isSuccessful()) {
                this.listener.onSuccess(Boolean.valueOf(true),uris);
                FileRecordManager.getInstance().notifyHidden(destDirId,hiddenFiles);
            } else {
                this.listener.onError(info);
            }
        }

    }

    protected void reportProgress(Double... progress) {
        if (this.listener != null){
            // publishProgress is always called with a single value, so only index 0 is read.
            this.listener.onSingleFileProgress(progress[0]);
        }
    }

    protected CopyInfo doInBackground(Void... params) {
        return hideFiles(params);
    }
}
