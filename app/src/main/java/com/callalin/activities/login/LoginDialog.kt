/*
 * Shows the login method chooser as a dialog-styled activity. The window is full width, sized to
 * its content, centred, with a transparent background, and it closes when touched outside. It
 * pushes LoginMethodFragment into the mainFragment container. Activity results are passed on to
 * the account helper, so third-party sign-in started from the fragment can finish.
 */
package com.callalin.activities.login

import android.content.Intent
import android.view.Gravity
import android.view.ViewGroup
import app.account.AccountHelperProvider
import app.helper.AppUtils
import app.resources.ColorRes
import app.resources.LayoutRes
import app.resources.ViewIds
import com.callalin.activities.base.BaseActivity

class LoginDialog : BaseActivity() {
    private val TAG = "LoginDialog"
    
    override fun initView() {
        setContentView(LayoutRes.activity_login_dialog)
        
        // 宽度铺满，高度自适应内容
        window.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        
        window.setGravity(Gravity.CENTER)
        // 移除默认背景
        window.setBackgroundDrawableResource(ColorRes.transparent)
        
        // 允许点击外部关闭
        setFinishOnTouchOutside(true)
        
        setupWindow()
        
        // 加载 LoginMethodFragment
        val fragment = LoginMethodFragment()
        // The tag "LoginMethodFragment" identifies this fragment within the container.
        AppUtils.pushFragment(
            ViewIds.mainFragment,
            this,
            fragment,
            "LoginMethodFragment"
        )
    }

    private fun setupWindow() {
    }

    override fun initData() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // This runs after super, which dispatches the result to fragments first. The account
        // helper then receives every request code unfiltered.
        AccountHelperProvider.getInstance().onActivityResult(requestCode, resultCode, data)
    }

    override fun recycleData() {
    }

    companion object {}
}
