/*
 * Shows a full-width bottom sheet of payment options and reports the chosen one to the activity
 * that started it. initView inflates the layout, styles the window and routes taps on four views
 * to onClick. onClick either closes the screen or returns a pay type code through
 * finishWithPayType. Callers read that code from the result Intent.
 */
package com.callalin.activities.pay

import android.app.Activity
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

import com.zenvaro.terence.sneaker.databinding.ActivitySelectPayTypeBinding
import com.callalin.activities.base.BaseActivity

import app.resources.ColorRes
import app.resources.StyleRes
import app.resources.ViewIds

class SelectPayTypeActivity : BaseActivity(), View.OnClickListener {


    /**
     * Packs the code under the "pay_type_key" extra and sets RESULT_OK before finishing, so the
     * result is in place when the caller's onActivityResult runs.
     */
    private fun finishWithPayType(payType: String) {
        val intent = Intent()
        intent.putExtra("pay_type_key", payType)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }


    override fun onClick(view: View?) {
        val id: Int? = view?.id
        when (id) {
            // Cancel finishes with no result set, so the caller gets RESULT_CANCELED and no pay
            // type.
            ViewIds.tvCancel ->
                finish()
            ViewIds.layoutWechat ->
                finishWithPayType("WX")
            ViewIds.layoutAlipay ->
                finishWithPayType("ZFB")
            ViewIds.layoutGooglepay ->
                finishWithPayType("GOOGLEPLAY")
            else -> {}
        }
    }


    private lateinit var mBinding: ActivitySelectPayTypeBinding

    override fun initView() {
        mBinding = ActivitySelectPayTypeBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        // Show as a full-width sheet anchored to the bottom of the screen
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window.setGravity(Gravity.BOTTOM)
        window.setBackgroundDrawableResource(ColorRes.transparent)
        window.setWindowAnimations(StyleRes.share_anim)
        mBinding.layoutWechat.setOnClickListener(this)
        mBinding.tvCancel.setOnClickListener(this)
        mBinding.layoutAlipay.setOnClickListener(this)
        mBinding.layoutGooglepay.setOnClickListener(this)
    }

    override fun initData() {
    }

    override fun recycleData() {
    }




}
