/*
 * Receives progress events from the unhide started through ImagePreviewActivity.unhideFile. It
 * disables the unlock button and shows loading on start, and restores both on success or error.
 * Success comes in one of two shapes, either no extra objects or exactly two lists, and each shape
 * gets its own message.
 */
package com.callalin.activities.image;

import com.callalin.info.CopyInfo;
import com.callalin.info.FileInfo;
import com.callalin.provider.domain.HiddenFileInfo;

import com.callalin.interfaces.ProcessListenerAdapter;

import java.util.List;

import app.resources.StringRes;

import app.helper.AppUtils;
import app.helper.CrashReporter;

class UnhideCallback extends ProcessListenerAdapter {
    final ImagePreviewActivity activity;
    final FileInfo fileInfo;

    UnhideCallback(ImagePreviewActivity imagePreviewActivity, FileInfo fileInfo) {
        this.activity = imagePreviewActivity;
        this.fileInfo = fileInfo;
    }

    @Override
    public void onSuccess(boolean b, Object... objects) {
        activity.showLoading(false);
        activity.unlockButton.setEnabled(true);
        // With no extras, a toast reports that one file was unhidden, and no broadcast is sent.
        if (b && (objects == null || objects.length == 0)) {
            String message = activity.getString(StringRes.cancel_folder_hint, String.valueOf(1));
            AppUtils.showToastMessage(activity.mActivity, message);
        } else {
            // With two extras, the first is a list of HiddenFileInfo and the second a list of
            // strings. An empty second list counts as full success and broadcasts the path;
            // otherwise the message reports the sizes of both lists. A false result, or any other
            // number of extras, shows nothing.
            if (b && objects.length == 2) {
                try {
                    List<HiddenFileInfo> list = (List<HiddenFileInfo>) objects[0];
                    List<String> list2 = (List<String>) objects[1];
                    if (AppUtils.isListEmpty(list2)) {
                        String message = activity.getString(StringRes.cancel_folder_hint, String.valueOf(1));
                        activity.sendDeletedBroadcast(fileInfo.path);
                        AppUtils.showSnackbar(activity.mActivity, activity.mActivity.getWindow().getDecorView(), message);
                    } else {
                        String message = activity.getString(StringRes.unide_and_undownload_hint, list.size(), list2.size());
                        AppUtils.showSnackbar(activity.mActivity, activity.mActivity.getWindow().getDecorView(), message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashReporter.logException(e);
                }
            }
        }
    }

    @Override
    public void onError(CopyInfo statusInfo) {
        AppUtils.handleCopyError(activity.mActivity, statusInfo);
        activity.unlockButton.setEnabled(true);
        activity.showLoading(false);
    }

    @Override
    public void onStart() {
        activity.unlockButton.setEnabled(false);
        activity.showLoading(true);
    }

    @Override
    public void onProgress(int progress) {
    }
}
