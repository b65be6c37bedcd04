/*
 * Moves a batch of hidden-file records to the directory dirId on a background thread. For each
 * HiddenFileInfo it moves the row by file id or else by path, and clears the cover of the item's
 * directory when it matches. On the last item only, it refreshes both the cover of the directory
 * read from that item and the cover and count of dirId. On success the listener gets onSuccess,
 * and FileRecordManager gets notifyMoved with albumId, dirId and the processed items; on failure
 * it gets error code -1006.
 */
package app.hide;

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

public class UnhideFileTask extends AsyncTask<Void, Double, Boolean> {
    List infos;
    ProcessListener listener;
    String dirId;
    String albumId;
    String[] paths;
    /**
     * Every info the loop has processed; it is reported to FileRecordManager only when the whole
     * batch succeeds.
     */
    private final List unhiddenFiles;

    public UnhideFileTask( String albumId,String dirId,List infos,ProcessListener listener){
        this.unhiddenFiles = new ArrayList();
        this.infos =infos;
        this.listener=listener;
        int infosSize = infos.size();
        this.paths = new String[infosSize];
        Arrays.fill(this.paths, "");
        this.dirId=dirId;
        this.albumId=albumId;
    }


    /**
     * Returns false for an empty list or on any exception. Moves done before an exception stay in
     * the database, and their onProgress calls have already been made.
     */
    protected Boolean unhideFiles(Void... params) {
        try{
            Context context = SneakerApplication.getInstance();
            if(AppUtils.isListEmpty(this.infos)) {
                return false;
            }

            Iterator i = this.infos.iterator();

            int itemCount= 0;
            boolean done =false;
            while(i.hasNext()){
                HiddenFileInfo info = (HiddenFileInfo)i.next();
                Boolean notify=false;
                // Only the last index gets notify=true; with 2 infos, itemCount 0 passes false and
                // itemCount 1 passes true.
                if(itemCount==this.infos.size()-1){
                    notify=true;
                }
                // The file id takes precedence over the path. An info with neither is not moved,
                // but it is still cover-checked, listed and counted in progress.
                if(!TextUtils.isEmpty(info.getFileId())){
                    HiddenDBHelper.getInstance().moveByFileId(context.getContentResolver(),this.dirId,info.getFileId(),notify);
                }else if(!TextUtils.isEmpty(info.getPath())){
                    HiddenDBHelper.getInstance().moveByPath(context.getContentResolver(),this.dirId,info.getPath(),notify);
                }
                // Runs for every item, so any directory whose cover matches this file has its
                // cover cleared.
                DirectoryDao.getInstance().clearCoverIfMatches(info,context);
                if(notify){
                    // The refresh runs once per batch and needs a non-empty dirId. The refreshed
                    // source directory is read from the last item only, so if items come from two
                    // directories, only the last item's directory gets refreshCoverAfterDelete.
                    if(!TextUtils.isEmpty(this.dirId)){
                        DirectoryDao.getInstance().refreshCoverAfterDelete(context.getContentResolver(),info.getDestdir_id(),null);
                        DirectoryDao.getInstance().refreshDirectoryCoverAndCount(context.getContentResolver(),this.dirId);
                    }

                }
                this.unhiddenFiles.add(info);
                // Called from the worker thread, once per item, with a fixed step of 1.
                this.listener.onProgress(1);
                itemCount +=1;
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
     * Runs on the main thread. With no listener, neither the listener nor FileRecordManager is
     * told anything.
     */
    protected void notifyResult(Boolean result) {
        super.onPostExecute(result);
        if (this.listener != null) {
            if (result) {
                this.listener.onSuccess(true);
                FileRecordManager.getInstance().notifyMoved(albumId,dirId,unhiddenFiles);
            } else {
                this.listener.onError(CopyInfoFactory.ofCode(-1006));
            }
        }

    }


    protected Boolean doInBackground(Void... params) {
        return unhideFiles(params);
    }
}
