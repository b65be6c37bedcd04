/*
 * Runs the settings screen for the disguise switch, which starts off. Turning it on is
 * intercepted: the switch snaps back off and a dialog offers a trial run of FlabbyBirdActivity in
 * tutor mode, started for result with request code 101. Only when that run returns RESULT_OK does
 * a second dialog appear; confirming it sets the switch on, logs the event and closes this screen
 * with RESULT_OK. The back icon and the title close it with RESULT_CANCELED.
 */
package com.callalin.activities.disguise;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;

import androidx.databinding.DataBindingUtil;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zenvaro.terence.sneaker.databinding.ActivityDisguiseSettingBinding;
import com.callalin.activities.base.BaseActivity;

import app.helper.AnalyticsUtil;
import app.helper.AppUtils;
import app.resources.LayoutRes;
import app.resources.StringRes;

public class DisguiseSettingActivity extends BaseActivity implements View.OnClickListener {
    ActivityDisguiseSettingBinding binding;

    /**
     * Detaches checkedListener while setting the state, so changes made from code never reach
     * onCheckedChanged; this lets the listener reset the switch itself without re-entering.
     */
    private void setSwitchChecked(boolean checked) {
        binding.disguiseSwitch.setOnCheckedChangeListener(null);
        binding.disguiseSwitch.setChecked(checked);
        binding.disguiseSwitch.setOnCheckedChangeListener(checkedListener);
    }

    CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            if (isChecked) {
                // Reverts the user's tap, so the switch can only end up on through
                // onDisguiseConfirmed, after the trial run and the second dialog.
                setSwitchChecked(false);
                AppUtils.showDialogWithButtons(mActivity, getString(StringRes.app_disguise), getString(StringRes.app_disguise_hint),
                        getString(StringRes.try_now), getString(StringRes.cancel), (dialog, which) -> onTryNowConfirmed(dialog, which), null);
            } else {
                binding.disguiseSwitch.setText(StringRes.app_disguise_off);
            }
        }

        private void onTryNowConfirmed(MaterialDialog dialog, DialogAction which) {
            startTutorActivity();
        }
    };


    @Override
    protected void recycleData() {

    }

    @Override
    protected void initView() {
        binding = DataBindingUtil.setContentView(this, LayoutRes.activity_disguise_setting);
        binding.toolBar.tvTitle.setText(StringRes.app_disguise);
        binding.toolBar.ivBack.setOnClickListener(this);
        binding.toolBar.tvTitle.setOnClickListener(this);
        setSwitchChecked(false);
        AnalyticsUtil.logEvent("disguise_page", this);
    }

    @Override
    protected void initData() {
    }

    private void startTutorActivity() {
        Intent intent = new Intent(getApplicationContext(), FlabbyBirdActivity.class);
        intent.putExtra("is_tutor", true);
        startActivityForResult(intent, 101);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The tutor run sets RESULT_OK only on a long press of the bird. Leaving it with back sets
        // no result, so the finish dialog is skipped and the switch stays off.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            showFinishDialog();
        }
    }

    private void showFinishDialog() {
        AppUtils.showDialogWithButtons(this, getString(StringRes.app_disguise), getString(StringRes.try_finish_hint), getString(StringRes.open_disguise),
                getString(StringRes.cancel), (dialog, which) -> onDisguiseConfirmed(dialog, which), null);
    }

    private void onDisguiseConfirmed(MaterialDialog dialog, DialogAction which) {
        // Goes through setSwitchChecked, so turning the switch on here does not reopen the trial
        // dialog.
        setSwitchChecked(true);
        binding.disguiseSwitch.setText(StringRes.app_disguise_on);

        AnalyticsUtil.logEvent("open_disguise", this);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onClick(View view) {
        setResult(RESULT_CANCELED);
        finish();
    }
}
