/*
 * Restores a batch of hidden-file records in the database on a background thread. For each
 * HiddenFileInfo it marks the record's directory active again if it is flagged as deleted,
 * restores the row by file id or else by path, and refreshes that directory's cover and count. The
 * listener gets onStart first and onProgress(1) for each item. It then gets onSuccess, paired with
 * a FileRecordManager restored notice, or onError with code -1007. Only the last item passes
 * notify=true to the restore call.
 */
package app.hide;

import android.content.ContentResolver;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.callalin.application.SneakerApplication;
import com.callalin.interfaces.ProcessListener;
import com.callalin.provider.domain.HiddenFileInfo;
import com.callalin.provider.helper.DirectoryDao;
import com.callalin.provider.helper.HiddenDBHelper;

import app.helper.AppUtils;
import copy.CopyInfoFactory;
import records.FileRecordManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class DeleteHiddenFileTask2 extends AsyncTask<Void, Double, Boolean> {
    List infos;
    ProcessListener listener;
    String[] paths;
    /**
     * Holds every info the loop has processed. It is handed to notifyRestored only when the whole
     * batch succeeds.
     */
    private final List deletedFiles;

    public DeleteHiddenFileTask2(List infos,ProcessListener listener){
        this.deletedFiles = new ArrayList();
        this.infos =infos;
        this.listener =listener;
        int infosSize = infos.size();
        this.paths = new String[infosSize];
        Arrays.fill(this.paths, "");
    }



    /**
     * Returns false for an empty list or on any exception, and true only after the loop has
     * finished. Items handled before an exception stay restored in the database, and their
     * onProgress calls have already been made.
     */
    protected Boolean deleteFromDatabase(Void... params) {
        try{
            Context context = SneakerApplication.getInstance();
            if(AppUtils.isListEmpty(this.infos)) {
                return false;
            }
            ContentResolver resolver = context.getContentResolver();
            Iterator j = this.infos.iterator();
            int k = 0;
            boolean done =false;
            while(j.hasNext()){
                HiddenFileInfo info = (HiddenFileInfo)j.next();

                Boolean notify=false;
                // Notify is set only on the last index, so with 3 infos k=0 and k=1 pass false and
                // k=2 passes true.
                if(k==this.infos.size()-1){
                    notify=true;
                }

                String dirId = info.getDestdir_id();
                // get dir exists or deleted from directory table
                boolean dirDeleted = DirectoryDao.getInstance().isDirDeleted(resolver, dirId);
                // The directory is made active before the file is restored, so the restored row
                // points at a directory that is no longer flagged deleted.
                if (dirDeleted){
                    DirectoryDao.getInstance().markDirectoryActive(resolver,dirId,true);
                }

                // The file id takes precedence over the path. An info with neither is not
                // restored, but it is still added to deletedFiles and counted in progress.
                if(!TextUtils.isEmpty(info.getFileId())){
                    HiddenDBHelper.getInstance().restoreByFileId(resolver,info.getFileId(),notify);
                }else if(!TextUtils.isEmpty(info.getPath())){
                    HiddenDBHelper.getInstance().restoreByPath(resolver,info.getPath(),notify);
                }
                // refresh the directory
                if (!TextUtils.isEmpty(dirId)){
                    DirectoryDao.getInstance().refreshDirectoryCoverAndCount(resolver,dirId);
                }


                this.deletedFiles.add(info);
                // Called from the worker thread, once per item, with a fixed step of 1.
                this.listener.onProgress(1);
                k=k+1;
            }
            done=true;
            return done;
        }catch(Exception e){
            e.printStackTrace();
            return false;
        }
    }


    protected void onPreExecute() {
        super.onPreExecute();
        if (this.listener != null) {
            this.listener.onStart();
        }

    }


    protected void onPostExecute(Boolean result) {
        notifyResult(result);
    }

    /**
     * Runs on the main thread after doInBackground, which always returns a non-null Boolean. With
     * no listener, neither the listener nor FileRecordManager is told anything.
     */
    protected void notifyResult(Boolean result) {
        super.onPostExecute(result);
        if (this.listener != null) {
            if (result) {
                this.listener.onSuccess(true);

                FileRecordManager.getInstance().notifyRestored(deletedFiles);
            } else {
                this.listener.onError(CopyInfoFactory.ofCode(-1007));
            }
        }

    }


    protected Boolean doInBackground(Void... params) {
        return deleteFromDatabase(params);
    }
}
