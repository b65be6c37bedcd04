/*
 * Reports one move-to-trash back to ImagePreviewActivity, which creates it in mode 2 with the
 * confirmed path. It works on the activity's deleteButton and loading indicator: onStart disables
 * and shows them, and both onSuccess and onError undo that.
 */
package com.callalin.activities.image;

import com.callalin.info.CopyInfo;

import com.callalin.interfaces.ProcessListenerAdapter;

import app.resources.StringRes;

import app.helper.AppUtils;

/**
 * Drives the delete button and loading indicator around moving one path to the trash. A true
 * result reports a count of 1 and broadcasts the path; false shows the copy_fail message.
 */
class MoveToTrashCallback extends ProcessListenerAdapter {
    final ImagePreviewActivity activity;
    final String path;

    MoveToTrashCallback(ImagePreviewActivity imagePreviewActivity, String str) {
        this.activity = imagePreviewActivity;
        this.path = str;
    }

    @Override
    public void onSuccess(boolean b, Object... objects) {
        activity.showLoading(false);
        activity.deleteButton.setEnabled(true);
        if (b) {
            // The count is fixed at 1 because moveFileToTrash passes a single record.
            String message = activity.getString(StringRes.del_dir_hint, String.valueOf(1));
            AppUtils.showSnackbar(activity.mActivity, activity.getWindow().getDecorView(), message);
            // No empty check is needed here, since sendDeletedBroadcast skips empty paths itself.
            activity.sendDeletedBroadcast(path);
        } else {
            AppUtils.showSnackbar(activity.mActivity, activity.mActivity.getWindow().getDecorView(), activity.getString(StringRes.copy_fail));
        }
    }

    @Override
    public void onError(CopyInfo statusInfo) {
        // Re-enabled on failure too, so an error does not leave the delete button disabled after
        // onStart.
        activity.deleteButton.setEnabled(true);
        AppUtils.handleCopyError(activity.mActivity, statusInfo);
        activity.showLoading(false);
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
