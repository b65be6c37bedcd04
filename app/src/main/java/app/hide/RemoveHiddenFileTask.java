/*
 * Soft-deletes or removes a batch of hidden-file rows through the content resolver on a background
 * thread and reports the outcome to a ProcessListener. onPreExecute calls onStart, doInBackground
 * delegates to deleteFiles, and onPostExecute passes the Boolean to notifyResult. On success,
 * notifyResult calls onSuccess and hands dirId and the collected removedFiles to
 * FileRecordManager.notifyRemoved. The last item in the list is the one that triggers change
 * notification and the directory cover rebuild.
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

/**
 * Marks hidden rows as deleted. Rows with no path or url but a source path are removed by that
 * source path instead.
 */
public class RemoveHiddenFileTask extends AsyncTask<Void, Double, Boolean> {
    List infos;
    ProcessListener listener;
    /**
     * Directory whose cover is rebuilt after the last item and passed to notifyRemoved; an empty
     * value skips the rebuild.
     */
    String dirId;
    String[] paths;
    /**
     * Items processed so far, in list order; after an exception the list is kept but never
     * reported, because the result is false.
     */
    private List removedFiles;

    /**
     * infos.size() is called here, so infos must be non-null even though deleteFiles also checks
     * for an empty list.
     */
    public RemoveHiddenFileTask(String dirId,List infos, ProcessListener listener) {
        this.infos = new ArrayList();
        this.removedFiles = new ArrayList();
        this.infos = infos;
        this.listener = listener;
        int infosSize = infos.size();
        this.paths = new String[infosSize];
        Arrays.fill(this.paths, "");
        this.dirId = dirId;
    }


    /**
     * Returns false for an empty list or any exception. Rows changed before an exception stay
     * changed, and the listener still gets the failure code.
     */
    protected Boolean deleteFiles(Void... params) {
        try {
            Context context = SneakerApplication.getInstance();
            if(AppUtils.isListEmpty(this.infos)) {
                return false;
            }

            Iterator i = this.infos.iterator();

            int k = 0;
            boolean done = false;
            while(i.hasNext()) {
                HiddenFileInfo info = (HiddenFileInfo)i.next();
                // The soft delete applies when there is a path or url, or when there is no source
                // path. Only the other case reaches deleteBySrcPath.
                if(!TextUtils.isEmpty(info.getPath()) || !TextUtils.isEmpty(info.getUrl()) || TextUtils.isEmpty(info.getSrc_path())) {
                    Boolean notify = false;
                    // k advances in both branches, and the comparison uses the size of the
                    // whole list.
                    if(k == this.infos.size() - 1) {
                        // With three items, only the third (k == 2) passes true to the markDeleted
                        // calls.
                        notify = true;
                    }

                    // File id takes priority over path. An item with only a url, or with nothing,
                    // changes no row here but is still counted and reported.
                    if(!TextUtils.isEmpty(info.getFileId())) {
                        HiddenDBHelper.getInstance().markDeletedByFileId(context.getContentResolver(), info.getFileId(), notify.booleanValue());
                    } else if(!TextUtils.isEmpty(info.getPath())) {
                        HiddenDBHelper.getInstance().markDeletedByPath(context.getContentResolver(), info.getPath(), notify.booleanValue());
                    }

                    // Runs for every item in this branch, whichever identifier was used.
                    DirectoryDao.getInstance().clearCoverIfMatches(info,context);

                    if (notify) {
                        if (!TextUtils.isEmpty(this.dirId)) {
                            // The cover of dirId is rebuilt only on the last item, and only when
                            // dirId is non-empty.
                            DirectoryDao.getInstance().refreshCoverAfterDelete(context.getContentResolver(), this.dirId, null);
                        }
                    }


                    this.removedFiles.add(info);
                    if (this.listener != null) {
                        // One unit of progress per item, whichever branch handled it.
                        this.listener.onProgress(1);
                    }

                    ++k;
                } else {
                    // This branch always notifies.
                    HiddenDBHelper.getInstance().deleteBySrcPath(context.getContentResolver(), info.getSrc_path(), true);
                    if (this.listener != null) {
                        this.listener.onProgress(1);
                    }

                    this.removedFiles.add(info);
                    if (k == this.infos.size() - 1 && !TextUtils.isEmpty(this.dirId)) {
                        DirectoryDao.getInstance().refreshCoverAfterDelete(context.getContentResolver(), this.dirId, null);
                    }
                    ++k;
                }
            }

            done = true;
            return Boolean.valueOf(done);
        } catch (Exception e) {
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

    protected void notifyResult(Boolean result) {
        super.onPostExecute(result);
        if (this.listener != null) {
            if (result) {
                this.listener.onSuccess(result);

                FileRecordManager.getInstance().notifyRemoved(dirId,removedFiles);
            } else {
                // Any failure reaches the listener as -1006.
                this.listener.onError(CopyInfoFactory.ofCode(-1006));
            }
        }

    }


    protected Boolean doInBackground(Void... params) {
        return deleteFiles(params);
    }
}
