/*
 * Shows the details of one HiddenFileInfo passed in the "file_path" extra: name, current path,
 * size, last-modified time, original path and add time. initData reads the extra, and initView
 * fills the views. For the name and size, it falls back to the file on disk when the record lacks
 * them, and it hides each field that has nothing to show. Any touch that reaches the activity
 * closes it.
 */
package com.callalin.activities.setting

import android.content.pm.ActivityInfo
import android.os.Build
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import com.zenvaro.terence.sneaker.databinding.ActivityFileInfoBinding
import com.callalin.activities.base.BaseActivity
import com.callalin.provider.domain.HiddenFileInfo
import app.helper.AnalyticsUtil
import app.helper.AppUtils
import app.resources.AnimRes
import app.resources.ColorRes
import app.resources.StringRes
import java.io.File

class FileInfoActivity : BaseActivity() {
    private var fileInfo: HiddenFileInfo? = null
    override fun setTheme() {}

    private lateinit var binding: ActivityFileInfoBinding

    override fun initData() {
        if (intent != null) {
            // The cast yields null when the extra is missing. In that case initView only sets the
            // visibility of the three layouts.
            fileInfo = intent.getSerializableExtra("file_path") as HiddenFileInfo?
        }
    }

    override fun initView() {
        overridePendingTransition(AnimRes.activity_anim_fade_in, AnimRes.activity_anim_fade_out)
        binding = ActivityFileInfoBinding.inflate(layoutInflater)
        setContentView(binding.root)
        AnalyticsUtil.logEvent("file_info_page", this)
        AppUtils.setStatusBarColor(this, resources.getColor(ColorRes.three_quarter_black))
        with(binding) {
            originalPathLayout.visibility = View.VISIBLE
            addTimeLayout.visibility = View.VISIBLE
            currentLayout.visibility = View.GONE
            fileInfo?.let { info ->
                var fileName: String? = info.fileName
                if (!TextUtils.isEmpty(info.path)) {
                    val path = info.path
                    val file = File(path)
                    if (TextUtils.isEmpty(fileName)) {
                        // A missing name falls back to the last segment of the path.
                        fileName = file.name
                    }
                    // createdTimeText gets the file's last-modified time. java.io.File returns 0
                    // for a file that does not exist, so a stale path shows the epoch, formatted.
                    val lastTime: String =
                        AppUtils.formatDate(file.lastModified(),
                            AppUtils.minuteDateFormat)
                    createdTimeText.text = lastTime

                    currentPathText.text = info.path
                } else {
                    currentPathText.setText(StringRes.please_down_load_first)
                    createdTimeText.visibility = View.GONE
                }
                val fileSize: Long = info.fileSize
                // A stored size of 0 means the size is measured from the file instead. With no
                // path either, the size line is hidden.
                if (fileSize != 0L) {
                    fileSizeText.text = AppUtils.formatFileSize(fileSize)
                } else {
                    if (!TextUtils.isEmpty(info.path)) {
                        fileSizeText.text =
                            AppUtils.formatFileSize(File(info.path).length())
                    } else {
                        fileSizeText.visibility = View.GONE
                    }
                }
                if (!TextUtils.isEmpty(fileName)) {
                    fileNameText.text = fileName
                } else {
                    fileNameText.visibility = View.GONE
                }

                if (!TextUtils.isEmpty(info.src_path)) {
                    originalPathText.text = info.src_path
                } else {
                    originalPathText.visibility = View.GONE
                }

                // A created_time that does not parse as a number is only logged, and addTimeText
                // keeps its layout text.
                try {
                    addTimeText.text =
                        AppUtils.formatDate(info.created_time.toLong(),
                            AppUtils.minuteDateFormat)
                } catch (e: NumberFormatException) {
                    e.printStackTrace()
                }
            }
        }
        // Every release except Android 8.0 (API 26) gets an unspecified orientation. On that
        // release the orientation is left as it was.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) requestedOrientation =
            ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    }

    /**
     * Closes on the first touch that the views do not consume, and still passes the event on to
     * the default handling.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        finish()
        return super.onTouchEvent(event)
    }

    override fun recycleData() {}

    companion object {}
}
