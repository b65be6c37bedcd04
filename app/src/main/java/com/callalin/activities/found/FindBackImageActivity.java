/*
 * Drives a scan for lost images through a FindPresenter and shows its reports in a status text
 * over a radar view. Tapping the text starts the scan when storage access is granted; otherwise it
 * opens a dialog that leads to app settings. The presenter calls onFound and onProgress, which
 * post their text to the main thread, and then onComplete or showError, both of which stop the
 * radar. A scan that found anything opens a success page with the count and closes this screen
 * with RESULT_OK. The toolbar closes it with RESULT_CANCELED.
 */
package com.callalin.activities.found;

import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zenvaro.terence.sneaker.databinding.ActivityFindBackImgBinding;
import com.callalin.activities.base.BaseActivity;
import com.callalin.info.CopyInfo;

import app.helper.AnalyticsUtil;
import app.helper.AppUtils;
import app.init.AppInitializer;
import presenter.FindPresenterImpl;
import app.resources.LayoutRes;
import app.resources.StringRes;

public class FindBackImageActivity extends BaseActivity implements FindView, View.OnClickListener {
    FindPresenter presenter;
    ActivityFindBackImgBinding binding;

    private final int permissionRequestCode = 1102;

    /**
     * Incremented by onFound and never reset, so it counts every image found since this activity
     * was created, across repeated scans.
     */
    int foundCount;

    @Override
    protected void recycleData() {

    }

    @Override
    protected void initView() {
        binding = DataBindingUtil.setContentView(this, LayoutRes.activity_find_back_img);
        presenter = new FindPresenterImpl(this, this);

        binding.stateText.setOnClickListener(view -> onStartClick(view));
        AnalyticsUtil.logEvent("found_image_page", this);
        binding.toolBar.ivBack.setOnClickListener(this);
        binding.toolBar.tvTitle.setOnClickListener(this);
        binding.toolBar.tvTitle.setText(StringRes.find_back_photo);
        updateHintText();

    }

    @Override
    protected void initData() {

    }

    private void updateHintText() {
        if (AppUtils.hasStorageAccess(this)) {
            binding.stateText.setText(StringRes.start_search);
        } else {
            binding.stateText.setText(getString(StringRes.home_permission_hint, AppUtils.getLocaleAppName(this)));
        }
    }

    private void onStartClick(View view) {
        if (!AppUtils.hasStorageAccess(this)) {
            showPermissionDialog();
            return;
        }
        binding.radarView.startScan();
        presenter.startFind(mActivity);
    }

    @Override
    public void onFound(String name) {
        foundCount++;
        // View.post moves the text update onto the main thread, so the presenter may call this
        // from a worker thread. foundCount itself is changed on the calling thread.
        binding.radarView.post(() -> showFoundName(name));
    }

    @Override
    public void onProgress(String progress) {
        binding.radarView.post(() -> showProgressText(progress));
    }

    private void showFoundName(String name) {
        binding.stateText.setText(name);
    }

    private void showProgressText(String text) {
        binding.stateText.setText(text);
    }

    @Override
    public void onComplete(Object result) {
        binding.radarView.stopScan();
        binding.stateText.setText(StringRes.research);
        // A zero count leaves the status on the no-image message, and the user can tap it to scan
        // again. Any other count ends the activity.
        if (foundCount == 0) {
            binding.stateText.setText(StringRes.no_image_lost);
        } else {
            finishWithFound();
        }
    }

    private void openSettings(MaterialDialog dialog, DialogAction which) {
        AppUtils.openAppSettings(this);
    }

    private void finishWithFound() {
        AnalyticsUtil.logEvent("image_found", this);
        AppUtils.openSuccessPage(this, getString(StringRes.image_find, String.valueOf(foundCount)));
        setResult(RESULT_OK);
        finish();
    }

    private void showPermissionDialog() {
        AppUtils.showActionDialog(this, StringRes.hint,
                getString(StringRes.home_permission_hint, AppUtils.getLocaleAppName(this)),
                StringRes.go_setting, StringRes.cancel, (dialog, which) -> openSettings(dialog, which), null);
    }

    @Override
    public void showError(CopyInfo error) {
        // A null error skips the error handling but still stops the radar.
        if (error != null) {
            AppUtils.handleCopyError(this, error);
        }
        binding.radarView.stopScan();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Refreshes the session and checks storage access again, so the status text switches
        // between the start prompt and the permission hint.
        if (requestCode == permissionRequestCode) {
            AppInitializer.refreshSession();
            updateHintText();
        }
    }

    @Override
    public void onClick(View view) {
        setResult(RESULT_CANCELED);
        finish();
    }
}
