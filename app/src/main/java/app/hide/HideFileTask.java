/*
 * Hides a batch of local media files on a background thread by copying or moving each one into
 * hidden storage and recording it as a HiddenFileInfo row. For each file, checkCopy validates the
 * pair and reports whether both paths are on the same disk. The target directory is then created,
 * a name clash is resolved, and a copier is chosen. After a successful upsert, a source on another
 * disk is deleted. The first failure ends the batch, and every exit path runs a media scan over
 * the paths array. On failure, any files already hidden are still published to FileRecordManager.
 */
package app.hide;

import android.content.Context;
import android.os.AsyncTask;

import com.callalin.application.SneakerApplication;
import com.callalin.info.CopyInfo;
import com.callalin.info.MediaFileInfo;
import com.callalin.interfaces.ProcessListener;
import com.callalin.interfaces.copy.Copyable;
import com.callalin.lock.app.AppLockManager;
import com.callalin.provider.domain.HiddenFileInfo;
import com.callalin.provider.helper.DirectoryDao;
import com.callalin.provider.helper.HiddenDBHelper;
import com.callalin.util.UserHelper;

import app.helper.AppUtils;
import app.helper.CrashReporter;
import app.helper.PreferenceHelper;
import copy.CopyInfoFactory;
import records.FileRecordManager;
import copy.ProgressCallback;
import copy.StreamCopier;
import copy.TransferCopier;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class HideFileTask extends AsyncTask<Void, Double, CopyInfo> {
    private final String tag;
    List hiddenFiles;
    private final List mediaFiles;
    ProcessListener listener;
    List medias;
    /**
     * Slot k holds the source path of the k-th file that was copied. Unused slots stay "", and the
     * whole array is passed to scanMediaFiles on each exit.
     */
    String[] paths;
    /**
     * copyCopier, a StreamCopier, is the default and the fallback; moveCopier, a TransferCopier,
     * is used only for same-disk files when the "always_delete" preference is set.
     */
    Copyable copyCopier;
    Copyable moveCopier;
    String destDirId;

    public HideFileTask(String destDirId,List medias, ProcessListener listener) {
        this.tag = "HideFileTask";
        this.hiddenFiles = new ArrayList();
        this.mediaFiles =  new ArrayList();
        this.medias = medias;
        this.destDirId=destDirId;
        this.listener = listener;
        int mediasSize = medias.size();
        this.paths = new String[mediasSize];
        Arrays.fill(this.paths, "");
        this.moveCopier = new TransferCopier();
        this.copyCopier = new StreamCopier();
    }

    protected CopyInfo hideFiles(Void... params) {
        Context context =SneakerApplication.getInstance();
        int k=0;
        for(Iterator i=medias.iterator() ; i.hasNext() ;){
            MediaFileInfo mediaFileInfo = (MediaFileInfo)i.next();
            String sourcePath = mediaFileInfo.getPath();
            // Both the hidden path and the stored format are derived from the source path; the
            // format is its extension.
            String encryptPath = CopyInfoFactory.getHiddenPath(sourcePath);
            String format= AppUtils.getFileExtension(sourcePath);
            Boolean notify=false;
            try{
                // k advances only after a file is copied and every failure returns, so k equals
                // the loop index and only the last file gets notify=true.
                if(k==medias.size()-1){
                    notify=true;
                }
                File srcFile = new File(sourcePath);
                File encryptFile = new File(encryptPath);
                CopyInfo result = null;
                try {
                    // An exception from checkCopy ends the batch with -1002 and the exception
                    // message; an unsuccessful result is returned unchanged.
                    result = CopyInfoFactory.checkCopy(srcFile, encryptFile);
                }catch (Exception e){
                    CopyInfo failure = CopyInfoFactory.ofPaths(sourcePath, encryptPath).setCode(-1002);
                    failure.setMsg(e.getMessage());
                    return failure;
                }

                if (!result.isSuccessful()){
                   return result;
                }

                File destFile = encryptFile.getParentFile();
                // The -1010 code is set on the checkCopy result object, and that object is
                // returned.
                if (!destFile.exists() && !destFile.mkdirs()) {
                    result.setCode(-1010);
                    return result;
                }
                if (encryptFile.exists()) {
                    // On a clash the alternate path is taken from the source path, and it is the
                    // one stored in the row.
                    encryptPath = CopyInfoFactory.getAlternateHiddenPath(sourcePath);
                    encryptFile = new File(encryptPath);
                }
                ProgressCallback callback = new ProgressCallback() {
                    public void onProgress(double progress) {
                        publishProgress(new Double[]{progress});
                    }
                };

                CopyInfo copyInfo;
                Copyable copier = copyCopier;
                boolean alwaysDelete = PreferenceHelper.getInstance().getBoolean("always_delete", false);
                // For a same-disk pair, the copier is TransferCopier when "always_delete" is set
                // and StreamCopier otherwise. If it fails, StreamCopier is tried again and the new
                // CopyInfo is flagged as not on the same disk. The later source-deletion step
                // reads the checkCopy result, though, so it is still skipped for this file.
                if (result.isInTheSameDisk()) {

                    if (alwaysDelete) {
                        copier = this.moveCopier;
                        copyInfo = copier.copy(srcFile, encryptFile, callback);
                    } else {
                        copier = this.copyCopier;
                        copyInfo = copier.copy(srcFile, encryptFile, callback);
                    }

                    if (!copyInfo.isSuccessful()) {
                        copier = this.copyCopier;
                        copyInfo = copier.copy(srcFile, encryptFile, callback);
                        copyInfo.setInTheSameDisk(false);
                    }
                } else {
                    // Pairs on different disks always use StreamCopier; the source is then removed
                    // below, whatever the "always_delete" preference says.
                    copyInfo = copier.copy(srcFile, encryptFile, callback);
                }
                if (copyInfo.isSuccessful()) {
                    HiddenFileInfo hiddenFileInfo=new HiddenFileInfo();

                    hiddenFileInfo.setFileId(AppUtils.generateUuid());
                    hiddenFileInfo.setCreated_time(String.valueOf(System.currentTimeMillis()));
                    hiddenFileInfo.setPath(encryptPath);
                    hiddenFileInfo.setFormat(format);

                    hiddenFileInfo.setDestdir_id(this.destDirId);
                    // src_dir holds only the name of the parent folder, not its full path; it
                    // stays unset when the source has no parent.
                    File parentFile = srcFile.getParentFile();
                    if(parentFile!=null){
                        String sourceDir =parentFile.getName();
                        hiddenFileInfo.setSrc_dir(sourceDir);
                    }


                    Integer mediaType = null;
                    mediaType = AppUtils.getFileType(format.toLowerCase(),context);
                    hiddenFileInfo.setType(mediaType);
                    hiddenFileInfo.setSrc_path(sourcePath);
                    hiddenFileInfo.setFileName(srcFile.getName());
                    // The stored size is the length of the hidden copy, not the source's reported
                    // size.
                    hiddenFileInfo.setFileSize(encryptFile.length());
                    hiddenFileInfo.setEncrypted(false);
                    hiddenFileInfo.setState(1);
                    hiddenFileInfo.setMode(AppLockManager.INSTANCE.getModeName());

                    if (UserHelper.isLoggedIn(context)){
                        hiddenFileInfo.setUid(UserHelper.getUserId(context));
                    }

                    // The source path is recorded before the upsert, so it is included in the
                    // media scan even when the insert fails.
                    this.paths[k]=sourcePath;
                    k++;
                    String directory =hiddenFileInfo.getDirectory();
                    AppUtils.logTagged(this.tag,String.format("directory is %s",directory));

                    boolean done=false;

                    done = HiddenDBHelper.getInstance().upsert(context.getContentResolver(), hiddenFileInfo, notify);

                    if(done){
                        AppUtils.logTagged(this.tag, String.format(" %s insert success", encryptPath));
                        // Only cross-disk sources are deleted here. A source on the SD card is
                        // tried first through the document-file API and then by plain path; any
                        // other source is deleted by plain path only.
                        if (!result.isInTheSameDisk()) {
                            boolean deleteSource=false;
                            if(result.isSrcOnSdCard()){
                                deleteSource=AppUtils.deleteDocumentFile(context,sourcePath);
                                if(!deleteSource){
                                    deleteSource=AppUtils.deletePath(sourcePath);
                                }
                            }else{
                                deleteSource=AppUtils.deletePath(sourcePath);
                            }


                            AppUtils.logTagged(this.tag, String.format("  delete success %s", deleteSource));
                            // If the source cannot be deleted, its row stays upserted but is not
                            // added to hiddenFiles. The directory is refreshed, media is scanned,
                            // and code 1001 is returned with the source's absolute path.
                            if(!deleteSource){
                                DirectoryDao.getInstance().refreshDirectoryCoverAndCount(SneakerApplication.getInstance().getContentResolver(),destDirId);
                                AppUtils.scanMediaFiles(context,this.paths);
                                return CopyInfoFactory.ofPaths(srcFile.getAbsolutePath(), "").setCode(1001);
                            }
                        }
                        this.hiddenFiles.add(hiddenFileInfo);
                        this.mediaFiles.add(mediaFileInfo);
                        if (this.listener != null) {
                            this.listener.onProgress(1);
                        }
                    }else{
                        // When the upsert fails, the source's parent folder is recreated if it is
                        // missing. The hidden file is then copied back to the source with the same
                        // copier and callback, and the batch ends with -1003.
                        File originParent = srcFile.getParentFile();
                        if (!AppUtils.fileExists(originParent) && originParent!=null) {
                            AppUtils.logTagged(this.tag, String.format(" make dir success %s ", originParent.mkdirs()));
                        }
                        if(copier!=null){
                            copier.copy(encryptFile,srcFile,callback);
                        }

                        copyInfo.setCode(-1003);

                        AppUtils.scanMediaFiles(context,this.paths);
                        AppUtils.logTagged(this.tag, String.format(" %s insert fail", sourcePath));
                        return copyInfo;
                    }
                }else{
                    // A copy failure returns the copier's own CopyInfo unchanged, after scanning
                    // the paths recorded so far.
                    AppUtils.scanMediaFiles(context,this.paths);
                    AppUtils.logTagged(this.tag, String.format(" %s copyByTransfer fail", sourcePath));
                    return copyInfo;
                }
            }catch(Exception e ){
                AppUtils.scanMediaFiles(context,this.paths);
                CopyInfo result = CopyInfoFactory.ofPaths(sourcePath, encryptPath).setCode(-1002);
                result.setMsg(e.getMessage());
                CrashReporter.logException(e);
                return result;
            }
        }



        AppUtils.logTagged(this.tag,String.format(" scan file %s",Arrays.toString(this.paths)));
        // The directory cover and count are refreshed once for the whole batch, and then all
        // recorded source paths are scanned.
        DirectoryDao.getInstance().refreshDirectoryCoverAndCount(SneakerApplication.getInstance().getContentResolver(),destDirId);
        AppUtils.scanMediaFiles(context,this.paths);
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
     * Runs on the main thread. On failure the listener gets the error, and any files hidden before
     * it are still published, so their records are not lost.
     */
    protected void notifyResult(CopyInfo info) {
        super.onPostExecute(info);
        if (this.listener != null) {
            if (info.isSuccessful()) {
                this.listener.onSuccess(Boolean.valueOf(true),mediaFiles);
                FileRecordManager.getInstance().notifyHidden(destDirId,hiddenFiles);
            } else {
                this.listener.onError(info);
                if (!hiddenFiles.isEmpty()) {
                    FileRecordManager.getInstance().notifyHidden(destDirId,hiddenFiles);
                }
            }
        }

    }

    protected void reportProgress(Double... progress) {
        // Each value from publishProgress reaches the listener as a single-file progress value.
        super.onProgressUpdate(progress);
        if (this.listener != null){
            this.listener.onSingleFileProgress(progress[0]);
        }
    }

    protected CopyInfo doInBackground(Void... params) {
        return hideFiles(params);
    }
}
