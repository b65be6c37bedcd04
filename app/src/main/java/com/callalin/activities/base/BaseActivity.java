/*
 * Base activity that gives every screen the same setup. onCreate applies the theme, adds the
 * screenshot-blocking flag outside debug builds, enables edge-to-edge, sets mActivity and
 * registers the activity in ActivityStack. It then calls initData and initView in that order, and
 * onDestroy calls recycleData. It also keeps a lazily created loading dialog and posts the
 * status-bar inset on resume until that inset has been applied once.
 */
package com.callalin.activities.base;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import app.helper.ActivityStack;
import app.helper.AnalyticsUtil;
import app.helper.AppUtils;
import app.helper.EdgeToEdgeHelper;
import app.helper.LanguageManager;
import app.helper.ThemeHelper;
import app.resources.AnimRes;

import com.callalin.appctrl.AppMonitor;

public abstract class BaseActivity extends AppCompatActivity {
    Dialog mLoadingDialog;
    public Activity mActivity;
    String TAG = getClass().getSimpleName();    // 各页面的Log标志
    /**
     * Set only after the inset really runs, so a post cancelled by onStop is tried again on the
     * next onResume.
     */
    private boolean hasAddStatusBarHeight = false;
    private Handler handler = new Handler(Looper.getMainLooper());


    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }


    /**
     * 适配状态栏高度
     */
    private void addStatusBarHeight() {

        if (!AppUtils.isActivityAlive(this)) {
            return;
        }
        EdgeToEdgeHelper.INSTANCE.applyActivityTopInset(this);
        hasAddStatusBarHeight = true;
    }

    /**
     * 设置主题
     */
    protected void setTheme() {
        ThemeHelper.applyAppTheme(this);
    }


    /**
     * Can be called from any thread, because the dialog change is moved onto the UI thread.
     */
    protected void showLoading(final boolean visible) {
        try {

            if (!AppUtils.isActivityAlive(this)) {
                return;
            }
            runOnUiThread(() -> setLoadingVisible(visible));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setLoadingVisible(boolean visible) {

        if (visible) {
            // Created the first time it is needed and then reused, so repeated calls never stack
            // dialogs.
            if (mLoadingDialog == null) {
                mLoadingDialog = new ProgressDialog(mActivity);
            }
            if (!mLoadingDialog.isShowing()) {
                mLoadingDialog.show();
            }
        } else {
            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
        }
    }


    public String trim(TextView textView) {
        // Returns an empty string for a null view, so callers never get null.
        if (textView != null)
            return textView.getText().toString().trim();
        else
            return "";
    }

    /**
     * 隐藏软键盘
     */
    protected void hideSoftKeyboard(View view) {

        if (view == null) return;

        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                view.getWindowToken(), 0);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTheme();

        if (!AppUtils.isDebug()) {
            //禁止截图
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }

        EdgeToEdgeHelper.INSTANCE.enableEdgeToEdge(this, findViewById(android.R.id.content));

        overridePendingTransition(AnimRes.slide_up, AnimRes.do_nothing);
        // Set before initData and initView, so subclasses can use mActivity inside those hooks.
        mActivity = this;
        ActivityStack.push(this);
        initData();
        initView();
    }

    protected abstract void initData();

    protected abstract void initView();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.remove(this);
        recycleData();
    }

    protected abstract void recycleData();

    @Override
    protected void onNewIntent(@NonNull Intent intent) {
        super.onNewIntent(intent);
        // Only initData runs again for a new intent; initView is not repeated.
        initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsUtil.onStop(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsUtil.onStart(this);
        if (!hasAddStatusBarHeight) {
            // Posted rather than called directly so the inset is applied after the view has been
            // laid out.
            handler.post(this::addStatusBarHeight);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Drops a pending inset post; the flag stays false, so the inset is posted again on the
        // next resume.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Each touch or key event restarts the AppMonitor timer for this activity.
        AppMonitor.Companion.obtain(this).startTimer(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        LanguageManager languageHelper = LanguageManager.INSTANCE;
        // Wraps the base context with the saved language before the activity resolves any
        // resources.
        Context context = languageHelper.applyLanguage(base, languageHelper.getLanguage(base));
        super.attachBaseContext(context);
    }
}
