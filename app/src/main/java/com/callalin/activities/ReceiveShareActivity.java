/*
 * Takes images or videos shared into the app and hides them in a folder the user picks. initView
 * starts a chain of result requests: storage access, then the app lock if any lock is on, then
 * handleIntent reads the shared URIs and opens the folder picker. onActivityResult then passes the
 * chosen folder to hideFiles. hideFiles hands the URIs to the FilePresenter and shows progress
 * through its callbacks. The URIs, folder id and folder name are kept in fields so they outlast
 * each round trip through another activity.
 */
package com.callalin.activities;

import android.content.Intent;
import android.net.Uri;

import app.error.StorageException;
import app.helper.AnalyticsUtil;
import app.helper.AppUtils;
import app.helper.ProgressDialogHelper;
import app.resources.StringRes;

import com.callalin.activities.base.BaseActivity;
import com.callalin.activities.dir.compose.ComposeCustomDirPickerActivity;
import com.callalin.activities.permission.RequestPermissionActivity;
import com.callalin.application.SneakerApplication;
import com.callalin.info.CopyInfo;
import com.callalin.interfaces.ProcessListenerAdapter;
import com.callalin.interfaces.file.FilePresenter;
import com.callalin.lock.app.AppLockManager;

import presenter.FilePresenterFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives shared images or videos and hides them in a picked folder.
 */
public class ReceiveShareActivity extends BaseActivity {
    /**
     * Created in handleIntent, so hideFiles can only run after the intent has been handled.
     */
    FilePresenter filePresenter;

    private final int requestCodeDir = 105;
    private final int requestCodeRetry = 106;
    private final int requestCodePermission = 102;
    private final int requestCodeStorage = 107;

    /**
     * Replaced in handleIntent and read when the folder picker returns, so the shared items
     * outlast the picker round trip.
     */
    private List selectedUris = new ArrayList<>();
    private String dirId;
    /**
     * Starts empty rather than null and is overwritten with the picker's "dir_name" extra before
     * it is shown in the success toast.
     */
    private String dirName = "";

    private String mimeType;
    private ProgressDialogHelper progressDialogHelper;

    @Override
    protected void initData() {
        AppUtils.initMmkv(this);
    }

    private void handleIntent() {

        Intent intent = getIntent();
        String action = intent.getAction();
        // Kept in a field because hideFiles passes the same MIME type to the presenter for every
        // shared item.
        mimeType = intent.getType();
        filePresenter = FilePresenterFactory.create(this);

        progressDialogHelper = new ProgressDialogHelper(this, false);

        if (mimeType == null) {
            finish();
            return;
        }

        // Only image, video or wildcard shares get through; for example "text/plain" closes the
        // activity without doing anything.
        if (!(mimeType.startsWith("video/") || mimeType.startsWith("image/") || mimeType.startsWith("*/*"))) {
            finish();
            return;
        }

        if (Intent.ACTION_SEND.equals(action)) {

            final Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            if (uri == null) {
                finish();
                return;
            }
            // The URI is logged only for diagnostics and does not affect the flow.
            String s = uri.toString();
            AppUtils.logTagged("ReceiveShareActivity", "uri =" + s);

            // A single share is wrapped in a one-item list so both share actions reach hideFiles
            // in the same form.
            List uris = new ArrayList<>();
            uris.add(uri);
            selectedUris = uris;
            startActivityForResult(new Intent(mActivity, ComposeCustomDirPickerActivity.class), requestCodeDir);

        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
            List<Uri> uris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            // A multi-share with no stream extra, or an empty one, closes the activity before the
            // picker opens.
            if (AppUtils.isListEmpty(uris)) {
                finish();
                return;
            }

            selectedUris = uris;
            startActivityForResult(new Intent(this, ComposeCustomDirPickerActivity.class), requestCodeDir);
        }
    }


    @Override
    protected void recycleData() {

    }


    private void hideFiles(final String dirId, final String dirName, List uris) {

        if (AppUtils.isListEmpty(uris)) {
            AppUtils.showSnackbar(this, getWindow().getDecorView(), getString(StringRes.please_select_file));
            return;
        }
        // Read before the asynchronous call, so the progress maximum and the toast count stay
        // fixed; three URIs give setMax(3) and a toast that says "3".
        final int total = uris.size();
        try {
            filePresenter.hideShareFile(dirId, mimeType, uris, new ProcessListenerAdapter() {
                @Override
                public void onStart() {
                    progressDialogHelper.setMax(total);
                    progressDialogHelper.show();
                }

                @Override
                public void onProgress(int progress) {
                    progressDialogHelper.setProgress(progress);
                }

                @Override
                public void onSingleFileProgress(double percent) {
                    super.onSingleFileProgress(percent);
                    progressDialogHelper.setPercent(percent);
                }

                @Override
                public void onSuccess(boolean success, Object... obj) {

                    // Callbacks can arrive after the activity has finished, so the dialog and UI
                    // are touched only while it is still alive.
                    if (!AppUtils.isActivityAlive(mActivity)) {
                        return;
                    }
                    progressDialogHelper.dismiss();
                    if (!AppUtils.isActivityAlive(mActivity)) {
                        return;
                    }
                    // On a false result the dialog is dismissed but the activity stays open.
                    if (success) {
                        AnalyticsUtil.logEvent("hide_success", mActivity);

                        // Fills the hint with the item count and the chosen folder name.
                        String message = getString(StringRes.add_file_hint, String.valueOf(total), dirName);
                        AppUtils.showToastMessage(SneakerApplication.getInstance(), message);
                        setResult(RESULT_OK);
                        finish();
                    }
                }

                @Override
                public void onError(CopyInfo copyInfo) {
                    //return, activity had been finish
                    if (!AppUtils.isActivityAlive(mActivity)) {
                        return;
                    }
                    progressDialogHelper.dismiss();
                    AnalyticsUtil.logEvent("hide_fail", mActivity);
                    // The activity is not finished here, so the error handling in AppUtils can act
                    // while the shared items are still in selectedUris.
                    AppUtils.handleCopyError(mActivity, copyInfo);
                }
            });
        } catch (StorageException e) {
            e.printStackTrace();
            // A StorageException from the presenter is shown through the database-deleted dialog
            // instead of the progress flow.
            AppUtils.showDatabaseDeletedDialog(mActivity);
        }

    }

    @Override
    protected void initView() {
        checkPermissionAndPick();
    }

    /**
     * Called again after the permission screen returns OK, so storage access is checked again
     * before any later step runs.
     */
    private void checkPermissionAndPick() {
        if (!AppUtils.hasStorageAccess(this)) {
            startActivityForResult(new Intent(this, RequestPermissionActivity.class), requestCodePermission);
            return;
        }

        AppLockManager appLockManager = AppLockManager.INSTANCE;
        if (!appLockManager.isAnyLockEnabled()) {
            handleIntent();
        } else {
            // The lock screen's result comes back as requestCodeStorage, and only an OK result
            // goes on to handleIntent.
            appLockManager.startLockActivity(this, requestCodeStorage);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker has to return both "dir_id" and "dir_name"; they are saved in fields so a
        // retry result can reuse them.
        if (requestCode == requestCodeDir && resultCode == RESULT_OK && data != null) {
            dirId = data.getStringExtra("dir_id");
            dirName = data.getStringExtra("dir_name");
            hideFiles(dirId, dirName, selectedUris);
            return;
        }
        if (requestCode == requestCodeRetry && resultCode == RESULT_OK) {
            hideFiles(dirId, dirName, selectedUris);
            return;
        }

        if (requestCode == requestCodePermission) {
            if (resultCode == RESULT_OK) {
                checkPermissionAndPick();
            } else {
                setResult(RESULT_CANCELED);
                finish();
            }
            return;
        }

        if (requestCode == requestCodeStorage) {
            if (resultCode == RESULT_OK) {
                handleIntent();
            } else {
                setResult(RESULT_CANCELED);
                finish();
            }
            return;
        }
        // Any other result ends the activity; for example, cancelling the folder picker returns
        // RESULT_CANCELED for requestCodeDir, misses the first branch and lands here.
        finish();
    }
}
