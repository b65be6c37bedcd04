/*
 * Shows hidden media items in a horizontal pager that snaps to one page at a time, driven by a
 * ViewModel whose state LiveData holds the items, the current position, loading and download flags
 * and whether controls are visible. Swipes that come to rest report their page back through
 * viewModel.setPosition, and each state emission redraws the bars, the counter, the date and the
 * download controls. A slideshow runs as a Runnable on a main-looper Handler that moves forward
 * one page per interval and stops after the last page. It starts or stops only when the state's
 * slideshow flag differs from the local copy. One-shot ViewModel events show toasts, start
 * sharing, open the file info screen or finish the activity.
 */
package com.callalin.activities.media

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.text.format.DateFormat
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.PopupMenu
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import app.helper.AdFrequencyController
import app.helper.AnalyticsUtil
import app.helper.AppUtils
import app.helper.CrashReporter
import app.helper.isPathValid
import app.helper.MediaDeleteHelper
import app.helper.PreferenceHelper
import app.resources.AnimRes
import app.resources.ColorRes
import app.resources.DimenRes2 as IntegerRes
import app.resources.DrawableRes
import app.resources.LayoutRes
import app.resources.MenuRes
import app.resources.StringRes
import app.resources.ViewIds
import com.zenvaro.terence.sneaker.databinding.ActivityMediaPreviewBinding
import com.callalin.activities.base.BaseActivity
import com.callalin.activities.setting.FileInfoActivity
import com.callalin.activities.video.PlayerActivity2
import com.callalin.info.CopyInfo
import com.callalin.info.MediaFileInfo
import com.callalin.presentation.components.MediaPagerAdapter
import com.callalin.presentation.viewmodels.ErrorReporter
import com.callalin.presentation.viewmodels.MediaViewModel
import com.callalin.provider.domain.HiddenFileInfo
import com.callalin.share.ShareCallBack
import com.callalin.util.PremiumHelper
import com.callalin.wiget.SpeedyLinearLayoutManager
import org.koin.androidx.viewmodel.ext.android.viewModel
import share.ShareHelper
import share.ShareTarget
import ui.state.MediaState
import java.util.Date

class MediaPreviewActivity : BaseActivity() {

    // DataBinding实例
    private lateinit var binding: ActivityMediaPreviewBinding

    // 通过 Koin 获取的 ViewModel
    private val viewModel: MediaViewModel by viewModel()

    // 轮播状态
    private var isAutoPlaySlideshow = false
    /**
     * Milliseconds between slideshow pages; initData replaces it only when the stored preference
     * is positive.
     */
    private var slideInterval: Long = 2000
    /**
     * Main-looper handler that runs slideRunnable, so every path that ends the slideshow must
     * remove that Runnable from it.
     */
    private val handler = Handler(Looper.getMainLooper())

    // 初始传入
    private var initialPosition = 0
    /**
     * Passed on to the video player as "dir_id"; it stays an empty string when the launching
     * intent has no such extra.
     */
    private var dirIdForList: String = ""

    /**
     * Created lazily on first access from setupRecycler. The error callback ignores its code and
     * message and moves to the UI thread before showing the dialog. getCurrentPosition falls back
     * to 0 while the state has no value.
     */
    private val pagerAdapter: MediaPagerAdapter by lazy {
        MediaPagerAdapter(
            onMediaClicked = { toggleControlsVisible() },
            onVideoPlayClicked = { info -> openVideoPlayer(info) },
            onDownloadError = { code, msg ->
                runOnUiThread { showDownloadErrorDialog() }
            },
            onAutoDownloadRequested = { info -> viewModel.downloadFile(info) },
            getCurrentPosition = { viewModel.state.value?.currentPosition ?: 0 }
        )
    }

    // 轮播 Runnable
    private val slideRunnable = object : Runnable {
        // Each tick moves forward one page. With 5 items at position 3, next is 4, which is below
        // 5, so it scrolls and schedules itself again. At position 4, next is 5, so the else
        // branch restores the bars and returns without scheduling again, which ends the loop.
        override fun run() {
            val s = viewModel.state.value ?: return
            if (s.mediaItems.isEmpty()) return
            val cur = s.currentPosition
            val next = cur + 1
            if (next < s.mediaItems.size) {
                // The state position changes only when the scroll listener sees the scroll go
                // idle, so the next tick reads the page this scroll settled on.
                binding.recyclerView.smoothScrollToPosition(next)
                handler.postDelayed(this, slideInterval)
            } else {
                viewModel.clearSelection()
                updateSlideButton(false)
                binding.layoutTitleBar.visibility = View.VISIBLE
                binding.layoutBottomBar.visibility = View.VISIBLE
                isAutoPlaySlideshow = false
                AnalyticsUtil.logEvent("play_slide_end", this@MediaPreviewActivity)
            }
        }
    }

    /**
     * Posted on the title bar view by toggleControlsVisible and removed there and in recycleData.
     */
    private val hideControlsRunnable = Runnable {
        onHideControlsTimeout()
    }

    override fun initView() {
        // Screens that are not debug builds get FLAG_SECURE, which keeps the media out of
        // screenshots and recent-app thumbnails.
        overridePendingTransition(AnimRes.slide_up, AnimRes.do_nothing)
        if (!AppUtils.isDebug()) {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
            )
        }
        // The binding must exist before setupRecycler and observeViewModel, because both use it
        // right away.
        binding = DataBindingUtil.setContentView(this, LayoutRes.activity_media_preview)
        setupRecycler()
        observeViewModel()
    }

    private fun setupRecycler() {
        binding.recyclerView.layoutManager =
            SpeedyLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.recyclerView.adapter = pagerAdapter
        binding.recyclerView.setHasFixedSize(true)
        // Keeps up to 4 offscreen pages bound, so swiping back and forth does not rebind them.
        binding.recyclerView.setItemViewCacheSize(4)
        binding.recyclerView.setNestedScrollingEnabled(true)
        // Posted so that the black status bar color is applied after the view is attached.
        binding.recyclerView.post {
            AppUtils.setStatusBarColor(this@MediaPreviewActivity, ContextCompat.getColor(this@MediaPreviewActivity, ColorRes.black))
        }
        // The snap helper makes each fling settle on exactly one full-width page, which the idle
        // check below relies on.
        val snapHelper: SnapHelper = PagerSnapHelper()
        snapHelper.attachToRecyclerView(binding.recyclerView)
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Reporting only at idle skips positions passed during a scroll. If no item is
                // fully visible, NO_POSITION is returned and ignored.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val lm = recyclerView.layoutManager as LinearLayoutManager
                    val first = lm.findFirstCompletelyVisibleItemPosition()
                    if (first != RecyclerView.NO_POSITION) viewModel.setPosition(first)
                }
            }
        })
        setupClickListeners()
    }

    /**
     * Any exception thrown while touch events are dispatched is swallowed, and the event is
     * reported as not handled instead of crashing.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        return try {
            super.dispatchTouchEvent(ev)
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Reads the start index ("pos", default 0) and the directory id, then hands the whole intent
     * to the ViewModel. The slideshow preference is in seconds, with a resource default. A stored
     * value of 0 or less keeps the 2000 ms default.
     */
    override fun initData() {
        intent?.let {
            initialPosition = it.getIntExtra("pos", 0)
            dirIdForList = it.getStringExtra("dir_id") ?: ""
            AppUtils.logTagged("MediaPreviewActivity", "initialPosition: $initialPosition")
            viewModel.onIntentReceived(it)
        }
        val interval = PreferenceHelper.getInstance()
            .getIntByResId(StringRes.slide_playing_key, resources.getInteger(IntegerRes.default_interval))
        if (interval > 0) slideInterval = AppUtils.secondsToMillis(interval).toLong()
    }

    override fun onStop() {
        super.onStop()
        // Leaving the foreground ends a running slideshow, which also clears the keep-screen-on
        // flag.
        if (isAutoPlaySlideshow) {
            stopSlideShow()
            viewModel.clearSelection()
        }
        binding.recyclerView.removeCallbacks(null)
    }

    private fun observeViewModel() {
        viewModel.state.observe(this) { s -> renderState(s) }
        viewModel.events.observe(this) { e -> handleEvent(e) }
    }

    private fun renderState(s: MediaState) {
        // The spinner is hidden during a download so that it and the download progress bar never
        // show together.
        binding.progressBar.visibility = if (s.isLoading && !s.isDownloading) View.VISIBLE else View.GONE
        binding.progressDownload.visibility = if (s.isDownloading) View.VISIBLE else View.GONE
        if (s.mediaItems.isNotEmpty()) {
            // The dirty flag limits the jump to the stored position to the first non-empty
            // emission. After that, user swipes are not overridden on every state change.
            if (!this.viewModel.isDirty()) {
                val lm = this.binding.recyclerView.layoutManager as? LinearLayoutManager
                lm?.scrollToPositionWithOffset(s.currentPosition, 0)
                this.viewModel.markDirty()
            }
            pagerAdapter.setItems(s.mediaItems)
        }
        binding.layoutTitleBar.visibility = if (s.controlsVisible) View.VISIBLE else View.GONE
        binding.layoutBottomBar.visibility = if (s.controlsVisible) View.VISIBLE else View.GONE
        binding.layoutPausePlay.visibility = if (s.controlsVisible && s.isPlaying) View.VISIBLE else View.GONE
        // Comparing with the local flag keeps repeated emissions from restarting the timer while a
        // slideshow is already running.
        if (s.isAutoPlaySlideshow != isAutoPlaySlideshow) {
            if (s.isAutoPlaySlideshow) startSlideShow() else stopSlideShow()
        }
        refreshTopBar(s)
        // getOrNull yields null when the position is outside the list, and refreshDownloadButton
        // treats null as nothing to download.
        refreshDownloadButton(s.mediaItems.getOrNull(s.currentPosition))
        if (s.isDownloading) binding.progressDownload.setProgress(s.downloadProgress)
    }

    private fun handleEvent(e: ErrorReporter) {
        when (e) {
            is ErrorReporter.Message, is ErrorReporter.Success -> {
                // Message and Success both carry a message, so they share one display path.
                val message = if (e is ErrorReporter.Message) e.message else (e as ErrorReporter.Success).message
                // Premium users always get a plain toast. Other users see the success screen only
                // when the ad frequency controller allows it, and otherwise a toast.
                if (PremiumHelper.isPremiumValid(this)) {
                    AppUtils.showToastMessage(this, message)
                } else if (AdFrequencyController.INSTANCE.shouldShowAd()) {
                    MediaDeleteHelper.showOperateSuccess(this, message)
                } else {
                    AppUtils.showToastMessage(this, message)
                }
            }
            is ErrorReporter.Failure ->
                AppUtils.handleCopyError(this,
                    CopyInfo().setMsg(e.error.message ?: getString(StringRes.unknown_error)).setCode(-1001))
            is ErrorReporter.Info -> onShareEvent(e.info)
            is ErrorReporter.Rename -> openFileInfoActivity(e.info)
            is ErrorReporter.Empty -> finish()
        }
    }

    private fun onShareEvent(info: HiddenFileInfo) {
        if (info.isVideo) shareVideo(info) else shareImage(info)
    }

    private fun setupClickListeners() {
        binding.ivBack.setOnClickListener { onBackPressed() }
        // Sharing goes through the ViewModel as an Info event and comes back through handleEvent
        // to onShareEvent.
        binding.tvShare.setOnClickListener {
            viewModel.getCurrentFile()?.let { viewModel.emitInfoEvent(it) }
        }
        binding.tvExport.setOnClickListener {
            viewModel.getCurrentFile()?.let { viewModel.exportFile(it) }
        }
        binding.tvDownload.setOnClickListener {
            viewModel.getCurrentFile()?.let { viewModel.downloadFile(it) }
        }
        binding.tvPlay.setOnClickListener {
            stopSlide()
        }
        binding.tvMore.setOnClickListener {
            showMoreMenu()
        }
    }

    /**
     * Files with an empty path are ignored. The loading overlay stays until the share callback
     * runs, and it is hidden only if the activity is still alive then.
     */
    private fun shareImage(file: HiddenFileInfo) {
        if (!TextUtils.isEmpty(file.path)) {
            AnalyticsUtil.logEvent("share_img", this)
            showLoading(true)
            ShareHelper.shareImage(this, file.path, "", ShareTarget.MORE, object : ShareCallBack {
                override fun onComplete() { if (AppUtils.isActivityAlive(this@MediaPreviewActivity)) showLoading(false) }
                override fun onError(msg: String) { if (AppUtils.isActivityAlive(this@MediaPreviewActivity)) showLoading(false) }
            })
        }
    }

    /**
     * Video sharing passes no callback, so no loading overlay is shown for it.
     */
    private fun shareVideo(file: HiddenFileInfo) {
        if (!TextUtils.isEmpty(file.path)) {
            AnalyticsUtil.logEvent("share_video", this)
            ShareHelper.shareVideo(this, file.path, "", ShareTarget.MORE, null)
        }
    }

    /**
     * The file is deleted only from the dialog's confirm action.
     */
    private fun confirmDelete(file: HiddenFileInfo) {
        AppUtils.showDialogWithMessage(this,
            getString(StringRes.move_to_bin), getString(StringRes.del_hint2)
        ) { _, _ -> viewModel.deleteHiddenFile(file) }
    }

    private fun openFileInfoActivity(fileInfo: HiddenFileInfo) {
        val intent = Intent(this, FileInfoActivity::class.java)
        // The HiddenFileInfo object itself is sent under the "file_path" key.
        intent.putExtra("file_path", fileInfo)
        startActivity(intent)
    }

    private fun showMoreMenu() {
        val anchor = binding.tvMore
        val popup = PopupMenu(this, anchor)
        // With no current file the method returns and the popup is never shown.
        val currentFile = this.viewModel.getCurrentFile() ?: return
        val hasExt = currentFile.isPathValid()
        // Which menu is inflated depends on isPathValid for the current file, so the two menu
        // resources can offer different actions.
        if (hasExt) popup.menuInflater.inflate(MenuRes.menu_preview_more, popup.menu)
        else popup.menuInflater.inflate(MenuRes.menu_preview_more_without_hide, popup.menu)
        popup.setOnMenuItemClickListener { item: MenuItem ->
            when (item.itemId) {
                ViewIds.openPlayer -> openInExternalApp(currentFile)
                ViewIds.info -> this.viewModel.emitRenameEvent(currentFile)
                ViewIds.delete -> confirmDelete(currentFile)
                ViewIds.unhide -> removeFromHidden()
            }
            true
        }
        popup.show()
    }

    private fun removeFromHidden() {
        val currentFile = this.viewModel.getCurrentFile() ?: return
        val info = this.viewModel.buildShareInfo(currentFile) ?: return
        // Destructures the title, message and confirm text built by the ViewModel. The
        // shouldUnhide flag from the dialog is not used; only mediaId is passed to moveFile.
        val (title, message, okText) = info
        AppUtils.showUnhideDialog(this, title, message, okText) { mediaId, shouldUnhide ->
            this.viewModel.moveFile(currentFile, mediaId)
        }
    }

    // ── 轮播控制 ──────────────────────────────────────────────────────────────

    private fun startSlideShow() {
        // Removing first ensures that only one timer chain runs, even if this is called while one
        // is already queued.
        handler.removeCallbacks(slideRunnable)
        val s = viewModel.state.value
        // A slideshow started on the last page restarts from the first. With 5 items at position
        // 4, both the state and the list are reset to 0.
        if (s != null && s.mediaItems.isNotEmpty() && s.currentPosition >= s.mediaItems.size - 1) {
            viewModel.setPosition(0)
            binding.recyclerView.scrollToPosition(0)
        }
        handler.postDelayed(slideRunnable, slideInterval)
        isAutoPlaySlideshow = true
        updateSlideButton(true)
        // Keeps the display awake while pages advance with no touch input; stopSlideShow clears
        // this flag.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        AnalyticsUtil.logEvent("play_slide", this)
    }

    private fun stopSlideShow() {
        handler.removeCallbacks(slideRunnable)
        isAutoPlaySlideshow = false
        updateSlideButton(false)
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    private fun toggleControlsVisible() {
        val s = viewModel.state.value ?: return
        // Cancels any pending auto-hide before the toggle, so an older timer cannot hide controls
        // that were just shown again.
        binding.layoutTitleBar.removeCallbacks(hideControlsRunnable)
        viewModel.setSelectionMode(!s.controlsVisible)
        // Branches on the value before the toggle: when the controls were hidden and are now being
        // shown, they hide again after 4000 ms.
        if (!s.controlsVisible) {
            binding.layoutTitleBar.postDelayed(hideControlsRunnable, 4000)
        }
    }

    private fun stopSlide() {
        viewModel.clearSelection()
    }

    /**
     * While playing, the button shows pause. When stopped, it shows replay on the last page and
     * the slideshow label on any other page.
     */
    private fun updateSlideButton(playing: Boolean) {
        if (playing) {
            binding.tvPlay.setCompoundDrawablesRelativeWithIntrinsicBounds(
                null, ContextCompat.getDrawable(this, DrawableRes.ic_pause), null, null)
            binding.tvPlay.setText(StringRes.pause)
        } else {
            val s = viewModel.state.value
            if (s != null && s.mediaItems.isNotEmpty() && s.currentPosition >= s.mediaItems.size - 1) {
                binding.tvPlay.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    null, ContextCompat.getDrawable(this, DrawableRes.ic_replay_white), null, null)
                binding.tvPlay.setText(StringRes.replay)
            } else {
                binding.tvPlay.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    null, ContextCompat.getDrawable(this, DrawableRes.ic_play2), null, null)
                binding.tvPlay.setText(StringRes.slide)
            }
        }
    }

    private fun onHideControlsTimeout() {
        // Skipped while finishing, so the ViewModel is not updated for an activity that is
        // closing.
        if (!isFinishing) viewModel.setSelectionMode(false)
    }

    /**
     * A dialog is shown only when the activity is at least RESUMED and its decor view is attached.
     * Otherwise a toast is used. Failures from either are logged instead of thrown.
     */
    private fun showDownloadErrorDialog() {
        if (isFinishing || isDestroyed) return
        val ok = lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
        val attached = window?.decorView?.isAttachedToWindow == true
        if (ok && attached) {
            try {
                AppUtils.showInfoDialog(
                    this, StringRes.hint, StringRes.down_load_error
                ) { dialog, which -> }
            } catch (e: Exception) {
                CrashReporter.logException(e)
            }
        } else {
            try {
                Toast.makeText(this, getString(StringRes.down_load_error), Toast.LENGTH_SHORT).show()
            } catch (e: Exception) {
                CrashReporter.logException(e)
            }
        }
    }

    private fun refreshTopBar(s: MediaState) {
        // The counter is 1-based: position 0 with a totalCount of 12 shows "1/12". The total comes
        // from state.totalCount, not from the list size.
        binding.tvIndicator.text = "%s/%s".format(s.currentPosition + 1, s.totalCount)
        val info = s.mediaItems.getOrNull(s.currentPosition)
        AppUtils.logTagged("MediaPreviewActivity", "refreshTopBar info: $info")
        if (info?.created_time != null) {
            try {
                // created_time is parsed as epoch milliseconds. A non-numeric value throws, and
                // the catch shows the raw string instead.
                val date = Date(info.created_time!!.toLong())
                binding.tvTime.text = DateFormat.getDateFormat(this).format(date)
            } catch (e: Exception) {
                binding.tvTime.text = info.created_time
                CrashReporter.logException(e)
            }
        } else {
            binding.tvTime.text = ""
        }
    }

    /**
     * Has three modes: while downloading it shows the progress bar; when the file's path is not
     * valid it offers download; otherwise it shows export and more. The first two modes disable
     * export and hide the more menu. The downloading flag is read from the current state, not
     * passed in.
     */
    private fun refreshDownloadButton(info: HiddenFileInfo?) {
        AppUtils.logTagged("MediaPreviewActivity", "bind: refreshDownloadButton $info")
        AppUtils.logTagged("MediaPreviewActivity", "refreshDownloadButton: ${info?.path}")
        val isDownloading = this.viewModel.state.value?.isDownloading ?: false
        val needsDownload = info != null && !info.isPathValid()
        if (isDownloading) {
            binding.slotDownload.visibility = View.VISIBLE
            binding.tvDownload.visibility = View.GONE
            binding.progressDownload.visibility = View.VISIBLE
            binding.tvExport.alpha = 0.5f
            binding.tvExport.isEnabled = false
            binding.tvMore.visibility = View.GONE
        } else if (needsDownload) {
            binding.slotDownload.visibility = View.VISIBLE
            binding.tvDownload.visibility = View.VISIBLE
            binding.progressDownload.visibility = View.GONE
            binding.progressDownload.setProgress(0)
            binding.tvExport.alpha = 0.5f
            binding.tvExport.isEnabled = false
            binding.tvMore.visibility = View.GONE
        } else {
            binding.slotDownload.visibility = View.GONE
            binding.tvDownload.visibility = View.GONE
            binding.progressDownload.visibility = View.GONE
            binding.progressDownload.setProgress(0)
            binding.tvExport.alpha = 1f
            binding.tvExport.isEnabled = true
            binding.tvMore.visibility = View.VISIBLE
        }
    }

    private fun openVideoPlayer(info: HiddenFileInfo) {
        val intent = Intent(this, PlayerActivity2::class.java)
        intent.putExtra("hidden_info", info)
        intent.putExtra("dir_id", this.dirIdForList)
        intent.putExtra("fileName", info.fileName)
        startActivity(intent)
        // Unlike the other analytics calls, this one passes mActivity from the base class instead
        // of this.
        AnalyticsUtil.logEvent("player_video", mActivity)
    }

    /**
     * Removes both delayed Runnables so that neither one runs against the activity after teardown.
     */
    override fun recycleData() {
        binding.layoutTitleBar.removeCallbacks(hideControlsRunnable)
        handler.removeCallbacks(slideRunnable)
    }

    private fun openInExternalApp(info: HiddenFileInfo) {
        try {
            val fileInfo = MediaFileInfo()
            fileInfo.path = info.path
            // Only files with a non-empty path that are not encrypted are opened; any exception is
            // logged and the action does nothing.
            if (!TextUtils.isEmpty(fileInfo.path) && !info.isEncrypted) AppUtils.openVideo(this, fileInfo)
        } catch (e: Exception) { CrashReporter.logException(e) }
    }

    companion object {}
}
