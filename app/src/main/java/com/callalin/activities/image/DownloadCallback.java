/*
 * Handles the outcome of a file download that PreviewImageAdapter schedules. On error it shows an
 * info dialog on the adapter's context. When the user dismisses that dialog, it finishes the
 * context if that context is an Activity. Completion and progress callbacks do nothing.
 */
package com.callalin.activities.image;

import android.app.Activity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.callalin.file.interfaces.FileDownloadCallBack;

import app.resources.StringRes;

import app.helper.AppUtils;
import app.helper.CrashReporter;

class DownloadCallback implements FileDownloadCallBack {

    final PreviewImageAdapter adapter;

    DownloadCallback(PreviewImageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onError(int code, String message) {

        try {
            // The context is cast to Activity without a check, so a context of any other kind
            // throws here; the catch then logs and reports the exception and no dialog appears.
            AppUtils.showInfoDialog((Activity) adapter.context, StringRes.hint, StringRes.down_load_error, (dialog, which) ->
                    finishActivity(dialog, which));
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.logException(e);
        }


    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onProgress(int progress) {
    }

    private void finishActivity(MaterialDialog dialog, DialogAction which) {
        // This checks instanceof even though the dialog could only open with an Activity context.
        if (adapter.context instanceof Activity) {
            ((Activity) adapter.context).finish();
        }
    }
}
