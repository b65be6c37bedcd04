/*
 * Shows a privacy prompt as a full-width sheet anchored to the bottom over a transparent window,
 * and reports acceptance to whoever launched it. onCreate binds the layout, passes the activity to
 * the binding so the layout can call finishWithOk or close, and opens tapped links in the protocol
 * text as web pages. Touches outside the sheet and back presses are ignored, so the screen ends
 * only through those two methods.
 */
package com.callalin.activities.privacy

import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import app.helper.AppUtils
import app.resources.ColorRes
import app.resources.LayoutRes
import app.resources.StyleRes
import com.zenvaro.terence.sneaker.databinding.ActivityPrivacyHintBinding
import com.callalin.wiget.LinkClickMethod

class PrivacyHintActivity : AppCompatActivity() {

    private lateinit var mBinding: ActivityPrivacyHintBinding

    /**
     * Sends RESULT_OK to the launcher before finishing, while close finishes without setting a
     * result, so the caller can tell acceptance from dismissal.
     */
    fun finishWithOk() {
        setResult(RESULT_OK)
        finish()
    }

    fun close(){
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = DataBindingUtil.setContentView(this, LayoutRes.activity_privacy_hint)
        mBinding.setActivity(this)
        mBinding.readProtocolText.movementMethod = object : LinkClickMethod() {
            override fun onUrlClick(url: String) {
                AppUtils.openWebPage(this@PrivacyHintActivity, url)
            }
        }

        // These window settings turn the activity into a bottom sheet: full width, height wrapped
        // to the content, and a transparent background around the layout.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT)
        window.setGravity(Gravity.BOTTOM)
        window.setBackgroundDrawableResource(ColorRes.transparent)
        window.setWindowAnimations(StyleRes.share_anim)
        setFinishOnTouchOutside(false)
    }

    /**
     * The empty body swallows back presses without calling super, so back never dismisses the
     * prompt.
     */
    override fun onBackPressed() {

    }

}
