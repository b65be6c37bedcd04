/*
 * Receives progress events from the recover started in ImagePreviewActivity.recoverFile and
 * mirrors DeleteCallback for the recover button. onStart disables that button and shows loading,
 * and success and error both re-enable it and hide loading. A true result shows a one-file recover
 * message and broadcasts the path; a false result shows copy_fail, and errors go to
 * AppUtils.handleCopyError.
 */
package com.callalin.activities.image;

import com.callalin.info.CopyInfo;
import com.callalin.info.FileInfo;

import com.callalin.interfaces.ProcessListenerAdapter;

import app.resources.StringRes;

import app.helper.AppUtils;

class RecoverCallback extends ProcessListenerAdapter {
    final ImagePreviewActivity activity;
    final FileInfo fileInfo;

    RecoverCallback(ImagePreviewActivity imagePreviewActivity, FileInfo fileInfo) {
        this.activity = imagePreviewActivity;
        this.fileInfo = fileInfo;
    }

    @Override
    public void onSuccess(boolean b, Object... objects) {
        activity.showLoading(false);
        activity.recoverButton.setEnabled(true);
        if (b) {
            String message = activity.getString(StringRes.recover_success_hint, String.valueOf(1));
            // No empty-path check is needed here because sendDeletedBroadcast skips empty paths
            // itself.
            activity.sendDeletedBroadcast(fileInfo.path);
            AppUtils.showSnackbar(activity.mActivity, activity.mActivity.getWindow().getDecorView(), message);

        } else {
            AppUtils.showSnackbar(activity.mActivity, activity.mActivity.getWindow().getDecorView(), activity.getString(StringRes.copy_fail));
        }
    }

    @Override
    public void onError(CopyInfo statusInfo) {
        activity.recoverButton.setEnabled(true);
        AppUtils.handleCopyError(activity.mActivity, statusInfo);
        activity.showLoading(false);
    }

    @Override
    public void onStart() {
        activity.recoverButton.setEnabled(false);
        activity.showLoading(true);
    }

    @Override
    public void onProgress(int progress) {
    }
}
