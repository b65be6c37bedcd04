/*
 * Receives progress events from a delete started in ImagePreviewActivity.deleteFile. onStart
 * disables the delete button and shows loading, and onSuccess and onError both re-enable the
 * button and hide loading. A true result shows a one-file success snackbar and broadcasts the path
 * so listeners can drop the file. A false result shows the copy_fail message, and onError hands
 * the status to AppUtils.handleCopyError.
 */
package com.callalin.activities.image;

import android.text.TextUtils;

import com.callalin.info.CopyInfo;
import com.callalin.info.FileInfo;

import com.callalin.interfaces.ProcessListenerAdapter;

import app.resources.StringRes;

import app.helper.AppUtils;

class DeleteCallback extends ProcessListenerAdapter {
    final ImagePreviewActivity activity;
    final FileInfo fileInfo;

    DeleteCallback(ImagePreviewActivity imagePreviewActivity, FileInfo fileInfo) {
        this.activity = imagePreviewActivity;
        this.fileInfo = fileInfo;
    }

    @Override
    public void onSuccess(boolean b, Object... objects) {
        activity.showLoading(false);
        activity.deleteButton.setEnabled(true);
        if (b) {
            String message = activity.getString(StringRes.del_success_hint, String.valueOf(1));
            AppUtils.showSnackbar(activity.mActivity, activity.mActivity.getWindow().getDecorView(), message);

            // Files with an empty path get only the snackbar and no broadcast.
            if (!TextUtils.isEmpty(fileInfo.path)) {
                activity.sendDeletedBroadcast(fileInfo.path);
            }
        } else {
            AppUtils.showSnackbar(activity.mActivity, activity.mActivity.getWindow().getDecorView(), activity.getString(StringRes.copy_fail));
        }
    }

    @Override
    public void onError(CopyInfo statusInfo) {
        activity.deleteButton.setEnabled(true);
        activity.showLoading(false);
        AppUtils.handleCopyError(activity.mActivity, statusInfo);
    }


    @Override
    public void onStart() {
        activity.deleteButton.setEnabled(false);
        activity.showLoading(true);
    }

    @Override
    public void onProgress(int progress) {
    }
}
