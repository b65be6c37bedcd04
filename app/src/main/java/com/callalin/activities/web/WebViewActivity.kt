/*
 * Hosts a WebView that loads the URL passed in the launching intent and connects the page's file
 * inputs to Android pickers and the camera. onShowFileChooser keeps the page's callback in
 * mUploadLollipopMessage, then either opens a content picker or checks the camera permission
 * before starting video or photo capture. When the permission is still pending, capture resumes in
 * onRequestPermissionsResult. onActivityResult, or a denied permission, hands a Uri or null back
 * to the page and clears the callback, so one request is tracked at a time. initView loads mUrl,
 * so it depends on initData having read it first.
 */
package com.callalin.activities.web

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.text.TextUtils
import android.webkit.DownloadListener
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.annotation.RequiresApi
import androidx.core.content.FileProvider
import androidx.databinding.DataBindingUtil
import app.helper.AppUtils
import app.resources.LayoutRes
import app.resources.StringRes
import com.zenvaro.terence.sneaker.databinding.ActivityWebViewBinding
import com.callalin.activities.base.BaseActivity
import java.io.File

class WebViewActivity : BaseActivity() {

    /**
     * Assigned in initView. Any use before that, including from recycleData, throws because the
     * property is lateinit.
     */
    private lateinit var binding: ActivityWebViewBinding

    private val TAG = "WebViewActivity"
    /**
     * Read from the "url" extra. When it is null or empty, initView only logs and loads nothing.
     */
    var mUrl: String? = null

    /**
     * 网页选择文件后的结果回调
     */
    private var mUploadLollipopMessage: ValueCallback<Array<Uri>>? = null

    /**
     * All picker requests share 1004 whatever the MIME type, because onActivityResult handles them
     * the same way, by reading intent.data.
     */
    private val REQUEST_CODE_RECORDER_VIDEO = 1002
    private val REQUEST_CODE_RECORD_IMAGE = 1003
    private val REQUEST_CODE_PICK_IMG = 1004

    /**
     * The two permission codes are kept distinct so onRequestPermissionsResult knows whether to
     * resume video recording or photo capture.
     */
    private val REQUEST_VIDEO_PERMISSION = 1006
    private val REQUEST_PIC_PERMISSION = 1007
    /**
     * Set by startTakePicture before the camera is launched. The camera writes to this Uri, so
     * onActivityResult reads it for 1003 instead of the returned intent.
     */
    private var imageUri: Uri? = null


    private val webChromeClient: WebChromeClient = object : WebChromeClient() {
        override fun onReceivedTitle(view: WebView, title: String) {
            binding.toolBar.tvTitle.text = title
        }

        override fun onShowFileChooser(
            webView: WebView,
            valueCallback: ValueCallback<Array<Uri>>,
            fileChooserParams: FileChooserParams
        ): Boolean {
            AppUtils.logTagged(TAG, "onShowFileChooser ")
            val captureEnabled = fileChooserParams.isCaptureEnabled
            val acceptTypes = fileChooserParams.acceptTypes

            //判断类型，执行录制
            if (acceptTypes.isNotEmpty()) {
                for (e in acceptTypes) {
                    if (e.contains("video")) {
                        if (captureEnabled) {
                            mUploadLollipopMessage = valueCallback
                            // Both outcomes return true: if granted, recording starts now;
                            // otherwise the callback stays stored until the permission result
                            // arrives.
                            if (checkCameraPermission()) {
                                return true
                            }
                            // Recording starts once the camera permission is granted.
                            return true

                        } else {
                            mUploadLollipopMessage = valueCallback
                            pickFile("video/*",REQUEST_CODE_PICK_IMG)
                            return true
                        }
                        // Only the first video type is looked at. Both branches above return, so
                        // the image loop below runs only when no video type is present.
                        break
                    }
                }
                // 判断是否是图片
                for (s in acceptTypes) {
                    if (s.contains("image")) {
                        if (captureEnabled) {
                            mUploadLollipopMessage = valueCallback
                            if (captureImageFromCamera()) {
                                return true
                            }
                            // Capture starts once the camera permission is granted.
                            return true
                        } else {
                            mUploadLollipopMessage = valueCallback
                            pickFile("image/*",REQUEST_CODE_PICK_IMG)
                            return true
                        }
                    }
                }
                //其他类型
                mUploadLollipopMessage = valueCallback
                // Reached when no accept type contains "video" or "image".
                pickFile("*/*",REQUEST_CODE_PICK_IMG)
                return true
            }

            // With no accept types, the request goes to the default WebChromeClient handling and
            // no callback is stored.
            return super.onShowFileChooser(webView, valueCallback, fileChooserParams)
        }
    }

    /**
     * 拍照获取图片
     */
    @SuppressLint("CheckResult")
    @RequiresApi(Build.VERSION_CODES.M)
    private fun captureImageFromCamera(): Boolean {
        // Returns false while the permission is being requested. startTakePicture then runs from
        // onRequestPermissionsResult under REQUEST_PIC_PERMISSION.
        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(
                arrayOf(Manifest.permission.CAMERA),
                REQUEST_PIC_PERMISSION
            )
            return false
        }
        startTakePicture()
        return true
    }

    /**
     * 检测拍摄视频的权限，没有权限则申请
     */
    @SuppressLint("CheckResult")
    @RequiresApi(api = Build.VERSION_CODES.M)
    private fun checkCameraPermission(): Boolean {
        // Mirrors captureImageFromCamera, but uses REQUEST_VIDEO_PERMISSION so a grant resumes
        // startRecordVideo.
        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(
                arrayOf(Manifest.permission.CAMERA),
                REQUEST_VIDEO_PERMISSION
            )
            return false
        }
        startRecordVideo()
        return true
    }

    /**
     * CATEGORY_OPENABLE limits the choice to content that can be opened as a stream. The chosen
     * Uri returns in intent.data.
     */
    private fun pickFile(type: String,requestCode: Int) {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = type

        val intent3 = Intent.createChooser(intent, getString(StringRes.select))
        startActivityForResult(intent3, requestCode)
    }


    /**
     * Runs only when the user confirms the dialog. The activity closes only if AppUtils.openUrl
     * returns true, so the page stays open otherwise.
     */
    private fun showDownloadHint(url: String) {
        AppUtils.showConfirmDialogWithText(
            mActivity,
            StringRes.hello,
            getString(StringRes.open_browser_hint)
        ) { _, _ ->
            if (AppUtils.openUrl(this, url)) {
                finish()
            }
        }

    }

    /**
     * 打开摄像头录制视频
     */
    private fun startRecordVideo() {
        // The file name is the current time in milliseconds, e.g. "<millis>.mp4", inside the
        // external cache directory. The result Uri for video is later taken from the returned
        // intent.
        val file = File(externalCacheDir, System.currentTimeMillis().toString() + ".mp4")
        //创建录像Intent，并设置输出路径
        val intent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
        //兼容7.0
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            // Above API 23 a content Uri from FileProvider is passed instead of a file Uri. The
            // read-grant flag lets the camera app use it.
            intent.putExtra(
                MediaStore.EXTRA_OUTPUT,
                FileProvider.getUriForFile(this, "com.garverix.secretgallery2.fileprovider", file)
            )
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file))
            intent.addCategory(Intent.CATEGORY_DEFAULT)
        }
        val packageManager = packageManager
        // The activity is started only when some app can handle the capture intent.
        if (intent.resolveActivity(packageManager) != null) {
            try {
                startActivityForResult(intent, REQUEST_CODE_RECORDER_VIDEO)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 拍照获取图片
     */
    private fun startTakePicture() {
        val file = File(externalCacheDir, System.currentTimeMillis().toString() + ".jpg")
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            // Stored in the field so onActivityResult can return this same Uri to the page.
            imageUri = FileProvider.getUriForFile(this, "com.garverix.secretgallery2.fileprovider", file)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        } else {
            imageUri = Uri.fromFile(file)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
            intent.addCategory(Intent.CATEGORY_DEFAULT)
        }
        val packageManager = packageManager
        if (intent.resolveActivity(packageManager) != null) {
            try {
                startActivityForResult(intent, REQUEST_CODE_RECORD_IMAGE)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun initData() {
        mUrl = intent.getStringExtra("url")

    }

    override fun initView() {

       binding = DataBindingUtil.setContentView(this, LayoutRes.activity_web_view)

        binding.toolBar.ivBack.setOnClickListener { finish() }
        binding.webView.setDownloadListener(object : DownloadListener {
            override fun onDownloadStart(
                url: String,
                userAgent: String,
                contentDisposition: String,
                mimetype: String,
                contentLength: Long
            ) {
                showDownloadHint(url)
            }
        })
        binding.webView.webChromeClient = webChromeClient
        binding.webView.webViewClient = object : WebViewClient() {
            // The "http" prefix also covers "https". Every other scheme goes to AppUtils.openUrl,
            // and its Boolean is returned: true stops the WebView from loading the URL itself.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return if (url.startsWith("http")) {
                    super.shouldOverrideUrlLoading(view, url)
                } else {
                    AppUtils.openUrl(this@WebViewActivity, url)
                }
            }
        }


        val mWebSettings = binding.webView.settings

        //设置是否允许DOM存储API
        mWebSettings.domStorageEnabled = true
        //设置是否允许数据库存储API
        mWebSettings.setDatabaseEnabled(true)
        //允许访问文件，但禁止file URL的跨域访问
        mWebSettings.allowFileAccess = true
        mWebSettings.allowUniversalAccessFromFileURLs = false
        mWebSettings.allowFileAccessFromFileURLs = false

        mWebSettings.javaScriptEnabled = true
        // Static call, so it turns off content debugging for every WebView in the process, not
        // only this one.
        WebView.setWebContentsDebuggingEnabled(false)


        // TextUtils.isEmpty treats both null and "" as empty.
        if (!TextUtils.isEmpty(mUrl)) {

            AppUtils.logTagged(TAG, " url =" + mUrl)
            // let is needed because mUrl is a mutable property and cannot be smart-cast to
            // non-null.
            mUrl?.let { binding.webView.loadUrl(it) }
        } else {
            AppUtils.logTagged(TAG, " url is empty")
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // A result is delivered for RESULT_OK with a returned Intent, or for a photo capture that
        // wrote to imageUri. Otherwise the page receives null and the pending callback is cleared.
        if (resultCode == Activity.RESULT_OK && (intent != null || requestCode == REQUEST_CODE_RECORD_IMAGE)) {
            var uri: Uri? = null
            // Example: RESULT_OK for 1003 with a null intent still passes the check above, and uri
            // becomes imageUri. For 1004 or 1002, uri is intent.data.
            if (requestCode == REQUEST_CODE_PICK_IMG) {
                uri = intent?.data
            } else if (requestCode == REQUEST_CODE_RECORD_IMAGE) {
                uri = imageUri
            } else if (requestCode == REQUEST_CODE_RECORDER_VIDEO) {
                uri = intent?.data
            }

            if (mUploadLollipopMessage != null) {
                // A null value tells the page that nothing was chosen, so its file input can be
                // used again.
                if (uri != null) mUploadLollipopMessage!!.onReceiveValue(arrayOf<Uri>(uri)) else mUploadLollipopMessage!!.onReceiveValue(
                    null
                )
                // Cleared so the same callback is never invoked twice.
                mUploadLollipopMessage = null
            }
        } else {
            if (mUploadLollipopMessage != null) {
                mUploadLollipopMessage!!.onReceiveValue(null)
                mUploadLollipopMessage = null
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Back steps through the WebView's history first and leaves the activity only when there
        // is no earlier page.
        if (binding.webView.canGoBack()) {
            binding.webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_VIDEO_PERMISSION) {
            // grantResults can be empty when the request is interrupted, so its size is checked
            // before index 0 is read.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startRecordVideo()
            } else {
                // On denial the page gets null so its pending chooser completes.
                if (mUploadLollipopMessage != null) {
                    mUploadLollipopMessage!!.onReceiveValue(null)
                    mUploadLollipopMessage = null
                }
            }
        } else if (requestCode == REQUEST_PIC_PERMISSION) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startTakePicture()
            } else {
                if (mUploadLollipopMessage != null) {
                    mUploadLollipopMessage!!.onReceiveValue(null)
                    mUploadLollipopMessage = null
                }
            }
        }
    }

    override fun recycleData() {
        // Stops any loading page and releases the WebView. It must not be used after destroy.
        binding.webView?.let {
            it.stopLoading()
            it.destroyDrawingCache()
            it.destroy()
        }
    }
}
