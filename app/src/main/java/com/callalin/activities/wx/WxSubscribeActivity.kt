/*
 * Shows a bundled QR code image and lets the user copy it to a file on disk. initView wires the
 * back icon to onClick, which closes the screen. It also wires the save button to
 * onSaveButtonClick, which picks a destination path and runs saveImage off the main thread through
 * AsyncTask.execute. saveImage streams the raw resource into that file, then posts either a
 * success or a failure toast through saveQrCode, so the toast calls run on the UI thread.
 */
package com.callalin.activities.wx

import android.os.AsyncTask
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import app.helper.AppUtils
import app.resources.LayoutRes
import app.resources.RawRes
import app.resources.StringRes
import app.resources.ViewIds
import com.callalin.activities.base.BaseActivity
import java.io.FileOutputStream

class WxSubscribeActivity : BaseActivity(), View.OnClickListener {

    /**
     * Assigned in initView. saveImage uses it from a worker thread only to post its result back to
     * the UI thread.
     */
    lateinit var saveQrCode: Button

    override fun initView() {
        setContentView(LayoutRes.activity_wx_subscribe)
        val qrCode = findViewById<ImageView>(ViewIds.iv_qr_code)!!
        val back = findViewById<ImageView>(ViewIds.iv_back)!!
        val toolbarTitle = findViewById<TextView>(ViewIds.tv_title)!!
        toolbarTitle.setText(StringRes.get_tutorial)
        back.setOnClickListener(this)

        qrCode.setImageResource(RawRes.ic_wx_code)
        saveQrCode = findViewById<Button>(ViewIds.save_qr_code)!!

        saveQrCode.setOnClickListener { onSaveButtonClick(it) }
    }

    private fun onSaveButtonClick(v: View) {
        val destFilePath = AppUtils.getPhotoVaultPath("qrcode.jpg")
        AsyncTask.execute {
            saveImage(destFilePath)
        }

    }

    private fun saveImage(destFilePath: String) {
        try {
            val inputStream = resources.openRawResource(RawRes.ic_wx_code)
            val fos = FileOutputStream(destFilePath)
            AppUtils.copyStream(inputStream, fos)
            // Notify media store so the image appears in gallery
            AppUtils.scanMediaFiles(mActivity, arrayOf(destFilePath))
            saveQrCode.post {
                showSaveSuccess(destFilePath)
            }
        } catch (e: Exception) {
            saveQrCode.post {
                showSaveFailure()
            }
        }
    }

    private fun showSaveSuccess(destFilePath: String) {
        AppUtils.showToastMessage(mActivity, getString(StringRes.image_save_to, destFilePath))
    }

    private fun showSaveFailure() {
        AppUtils.showToastMessage(mActivity, getString(StringRes.image_save_fail))
    }

    override fun initData() {

    }

    override fun onClick(v: View?) {
        finish()
    }

    override fun recycleData() {

    }
}
