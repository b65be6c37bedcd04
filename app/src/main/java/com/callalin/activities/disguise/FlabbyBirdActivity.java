/*
 * Shows a full-screen bird view whose long press leads into the app. When started with the
 * "is_tutor" extra it is a trial run: a long press returns RESULT_OK to the caller, and back
 * simply leaves. Otherwise a long press may first ask whether to show tips. It then opens the lock
 * activity with request code 101 and goes home on RESULT_OK, or goes straight home when no lock is
 * enabled. In this mode back must be pressed twice within 2.2 seconds. Exits go through
 * finishDelayed, which stops the bird view and finishes 100 ms later.
 */
package com.callalin.activities.disguise;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingUtil;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zenvaro.terence.sneaker.databinding.ActivityFlabbyBirdBinding;
import com.callalin.activities.base.BaseActivity;
import com.callalin.activities.sneaker.NewHomeActivity;
import com.callalin.lock.app.AppLockManager;

import app.helper.AnalyticsUtil;
import app.helper.AppUtils;
import app.helper.PreferenceHelper;
import app.resources.LayoutRes;
import app.resources.StringRes;

public class FlabbyBirdActivity extends BaseActivity {
    ActivityFlabbyBirdBinding binding;
    private boolean isTutor = false;

    private float birdStartY;

    private final int unlockRequestCode = 101;

    @Override
    protected void recycleData() {
        binding.birdView.release();
    }

    @Override
    protected void initView() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        binding = DataBindingUtil.setContentView(this, LayoutRes.activity_flabby_bird);
        AnalyticsUtil.logEvent("tutor_page", this);

        // In tutor mode the long-press intro always shows. Otherwise it shows only while
        // "is_show_tutor_again" is true, which is its default until the user declines tips in
        // showTutorHint. The current time is passed as the id string, so each call passes a new
        // value.
        boolean isTutorAgain = PreferenceHelper.getInstance().getBoolean("is_show_tutor_again", true);
        if (isTutor) {
            AppUtils.showIntroView(mActivity, getString(StringRes.long_click_to_enter),
                    binding.birdView, String.valueOf(System.currentTimeMillis()), false);
        } else {
            if (isTutorAgain) {
                AppUtils.showIntroView(mActivity, getString(StringRes.long_click_to_enter),
                        binding.birdView, String.valueOf(System.currentTimeMillis()), false);
            }
        }

        layoutBird();
        // Returning true from onBirdLongClick consumes the long press, so no click follows it.
        binding.birdView.setOnLongClickListener(view -> onBirdLongClick(view));
    }

    private boolean onBirdLongClick(View view) {
        if (isTutor) {
            setResult(RESULT_OK);
            finishDelayed();
        } else {
            showTutorHint();
        }
        return true;
    }

    @Override
    protected void initData() {
        isTutor = getIntent().getBooleanExtra("is_tutor", false);
    }

    /**
     * Set by the first back press outside tutor mode. A second press while it is set finishes the
     * screen, and resetExitArmed clears it 2200 ms after the first press.
     */
    boolean exitArmed;

    @Override
    public void onBackPressed() {
        if (isTutor) {
            finishDelayed();
            super.onBackPressed();
        } else {
            if (exitArmed) {
                finishDelayed();
            } else {
                AppUtils.showToastMessage(this, getString(StringRes.press_again));
                exitArmed = true;
                binding.birdView.postDelayed(() -> resetExitArmed(), 2200);
            }
        }
    }

    private void resetExitArmed() {
        exitArmed = false;
    }

    // Sizes the bird view and places it a ninth of the screen height from the top.
    private void layoutBird() {
        // Worked example: a 1800 px screen at density 3 gives birdStartY 200, birdW 108*7/5 =
        // 151.2, birdH 162 and edgeH 32.4. The view is then 32+162+32 = 226 px tall with a 168 px
        // top margin. The edgeH band above and below keeps the middle birdH band starting at
        // birdStartY.
        birdStartY = AppUtils.getScreenHeight(this) * 0.11111111F;
        float birdW = AppUtils.dpToPx(this, 36.0F) * 7 / 5;
        float birdH = AppUtils.dpToPx(this, 54.0F);
        float edgeH = birdH / 5F;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                (int) birdW,
                (int) edgeH + (int) birdH + (int) edgeH);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.topMargin = (int) birdStartY - (int) edgeH;
        binding.birdView.setLayoutParams(layoutParams);

    }

    private void showTutorHint() {
        boolean isTutorAgain = PreferenceHelper.getInstance().getBoolean("is_show_tutor_again", true);

        if (isTutorAgain) {
            // Both answers continue to launchNextScreen. "No" also clears "is_show_tutor_again",
            // so later long presses skip this dialog and the intro view.
            AppUtils.showActionDialog(this, StringRes.hint, getString(StringRes.need_tips), StringRes.yes, StringRes.no,
                    (dialog, which) -> onTutorStartConfirmed(dialog, which), (dialog, which) -> onTutorSkipConfirmed(dialog, which));
        } else {
            launchNextScreen();
        }
    }

    private void onTutorStartConfirmed(MaterialDialog dialog, DialogAction which) {
        launchNextScreen();
    }

    private void onTutorSkipConfirmed(MaterialDialog dialog, DialogAction which) {
        PreferenceHelper.getInstance().putBoolean2("is_show_tutor_again", false);
        launchNextScreen();
    }

    private void launchNextScreen() {
        binding.birdView.stop();
        AppLockManager pinManager = AppLockManager.INSTANCE;
        // With a lock enabled, home opens only after onActivityResult sees RESULT_OK for
        // unlockRequestCode. A cancelled unlock leaves this screen in place with the bird view
        // stopped.
        if (pinManager.isAnyLockEnabled()) {
            pinManager.startLockActivity(this, unlockRequestCode);
        } else {
            openHome();
        }
    }

    private void openHome() {
        startActivity(new Intent(getApplicationContext(), NewHomeActivity.class));
        finishDelayed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == unlockRequestCode && resultCode == RESULT_OK) {
            openHome();
        }
    }

    private void finishDelayed() {
        binding.birdView.stop();
        binding.birdView.postDelayed(() -> finishNow(), 100);
    }

    private void finishNow() {
        finish();
    }

}
