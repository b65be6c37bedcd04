/*
 * Shows the combined sign-in and registration screen by pushing an `AccountInputFragment` into the
 * `mainFragment` container. A static flag keeps a second copy of the screen from showing at the
 * same time.
 */
package com.callalin.activities.login;

import android.view.WindowManager;

import com.callalin.activities.base.BaseActivity;
import app.resources.R;

import app.helper.AppUtils;

public class SignInAndRegisterActivity extends BaseActivity {
    /**
     * Shared by all instances; true while an instance has shown the login UI and not yet recycled.
     */
    static boolean isLoginShown;
    /**
     * Marks the instance that set `isLoginShown`, so only that instance resets it; a duplicate
     * that finished early leaves the flag set.
     */
    private boolean ownsLoginShown;
    private String logTag = "SignInAndRegisterActivity";

    @Override
    protected void initData() {

    }


    @Override
    protected void initView() {
        AppUtils.logTagged(logTag, "initView");
        if (isLoginShown) {
            // A duplicate closes before `setContentView`, so it never inflates a layout or pushes
            // a fragment.
            finish();
            return;
        }
        setContentView(R.layout.activity_login_register);

        AppUtils.pushFragment(R.id.mainFragment, this, new AccountInputFragment(), "");
        isLoginShown = true;
        ownsLoginShown = true;
    }


    @Override
    public void onBackPressed() {
        AppUtils.popBackStackOrFinish(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    protected void recycleData() {
        AppUtils.logTagged(logTag, "recycleData");
        if (ownsLoginShown) {
            isLoginShown = false;
            ownsLoginShown = false;
        }
    }
}
