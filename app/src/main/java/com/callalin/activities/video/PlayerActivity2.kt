/*
 * Plays the video files of one hidden directory in ExoPlayer, with a horizontal pager of previews
 * and a thumbnail strip beneath it. initData reads the starting file and directory from the
 * intent. initView then starts cursor loader 0 for that directory, and onLoadFinished passes the
 * cursor to the preview adapter, whose callback onPlaylistLoaded sets fileList, currentIndex and
 * the thumbnails. Switching files goes through the pager: when a drag settles, the snapped page
 * picks the file, and playSelectedFile or startPlayback chooses a local-file or proxy source. On
 * API above 23 playback starts in onStart and stops in onStop; on 23 and below it uses onResume
 * and onPause. stopPlayer saves the resume position and defers release by 100 ms so a quick
 * restart can reuse the same player.
 */
package com.callalin.activities.video

import android.annotation.SuppressLint
import android.app.PictureInPictureParams
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.database.Cursor
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.text.format.DateFormat
import android.util.Rational
import android.view.View
import android.view.WindowManager
import android.widget.PopupMenu
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.afollestad.materialdialogs.MaterialDialog

import media.AppStateStore

import analytics.AnalyticsTracker

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.util.Util
import com.zenvaro.terence.sneaker.databinding.ActivityPlayer2Binding
import com.callalin.activities.base.BaseActivity
import com.callalin.adapter.ThumbnailAdapter
import com.callalin.file.HttpDownloadUtility
import com.callalin.file.upload.FileSyncManager
import com.callalin.info.MediaFileInfo
import com.callalin.interfaces.file.FilePresenter
import com.callalin.provider.domain.HiddenFileInfo
import com.callalin.provider.helper.HiddenDBHelper
import com.callalin.wiget.CustomPlayerView

import java.net.CookieHandler
import java.net.CookieManager
import java.net.CookiePolicy
import java.text.DecimalFormat
import java.util.Date
import java.util.HashMap

import app.helper.AnalyticsUtil
import app.helper.AppUtils
import app.helper.CrashReporter

import presenter.FilePresenterFactory

import app.resources.ColorRes
import app.resources.DrawableRes
import app.resources.LayoutRes
import app.resources.MenuRes
import app.resources.StringRes
import app.resources.ViewIds

import executor.BackgroundExecutor

/**
 * The activity registers itself as the listener for ExoPlayer events, controller visibility and
 * the cursor loader, so all of these callbacks arrive on this one instance and share its fields.
 */
@SuppressLint("NonConstantResourceId")
class PlayerActivity2 : BaseActivity(), View.OnClickListener, Player.EventListener,
    PlayerControlView.VisibilityListener,
    LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Assigned in initView; nearly every method reads it, so any use before initView throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: ActivityPlayer2Binding
    /**
     * Pager adapter whose item-click callback and loadCursor result both feed playback.
     */
    private var previewAdapter: PreviewVideoAdapter? = null
    private var thumbnailAdapter: ThumbnailAdapter? = null
    /**
     * Position of the playing file in fileList and in the pager. The idle-scroll handler compares
     * it with the snapped page to decide whether to switch files.
     */
    private var currentIndex: Int = 0
    /**
     * Denominator of the "current/total" indicator; set from the loaded list size.
     */
    private var itemCount: Int = 0
    private var filePresenter: FilePresenter? = null
    /**
     * Directory whose files are listed; passed to the loader and to the preview adapter.
     */
    private var dirId: String? = null
    /**
     * File being played. startPlayback reads this field's path and url for its source choice, and
     * error handling reads it to decide which dialog to show.
     */
    private var currentFileInfo: HiddenFileInfo? = null
    /**
     * Re-entry guard. startPlayback returns at once while this is true, and stopPlayer always
     * clears it.
     */
    private var isPreparing: Boolean = false
    /**
     * Rebuilt for each source. createMediaSource2 dereferences it with !!, so it must be set
     * before any media source is built.
     */
    private var dataSourceFactory: DataSource.Factory? = null
    private var player: SimpleExoPlayer? = null
    private var trackSelector: DefaultTrackSelector? = null
    private val TAG = "PlayerActivity2"
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Together with resumePosition, the saved window and offset. C.INDEX_UNSET means there is
     * nothing to resume.
     */
    private var resumeWindowIndex = 0
    private var resumePosition = 0L
    private var fileList: List<HiddenFileInfo> = emptyList()
    /**
     * Speed chosen in the dialog; applied to every new player and again after each prepare in
     * startPlayback.
     */
    private var playbackParameters: PlaybackParameters = PlaybackParameters.DEFAULT

    // Playback and UI state
    private var playWhenReady = true
    /**
     * Set to true whenever initData sees an intent. onPlayerError's TYPE_SOURCE branch checks it
     * before taking the missing-local-file path.
     */
    private var isHidden = false
    /**
     * Orientation request in force before locking, restored on unlock. -1 equals
     * ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED.
     */
    private var savedOrientation = -1

    /**
     * One manager per process, shared by every instance. initView installs it as the default
     * java.net CookieHandler; ACCEPT_ORIGINAL_SERVER keeps a cookie only when its domain matches
     * the host that sent it.
     */
    companion object {
        private val cookieManager = CookieManager().apply {
            setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER)
        }
    }

    /**
     * When the activity is reused, this stops the current player with a deferred release and asks
     * the next player to start playing. It also clears the resume position so the next preparation
     * starts from the beginning, then stores the new intent.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        stopPlayer(false)
        playWhenReady = true
        resetPlaybackPosition()
        this.intent = intent
    }

    /**
     * The "hidden_info" extra is a precondition. The non-null cast throws if it is absent, and
     * "play_pos" defaults to index 0.
     */
    override fun initData() {
        this.intent?.let {
            currentIndex = it.getIntExtra("play_pos", 0)
            dirId = it.getStringExtra("dir_id")
            this.currentFileInfo = it.getSerializableExtra("hidden_info") as HiddenFileInfo
            isHidden = true
        }
    }

    /**
     * Setup order matters: content view first, then the loader, the pager with its snap helper,
     * the thumbnails, and finally the first playback for the intent's file.
     */
    override fun initView() {
        // In non-debug builds FLAG_SECURE blocks screenshots and blanks the window in the
        // recent-apps list.
        if (!AppUtils.isDebug()) {
            window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        }

        // Creates the binding that every later view access depends on.
        binding = DataBindingUtil.setContentView(this, LayoutRes.activity_player2)

        // Ensure playback position is reset at startup
        resetPlaybackPosition()

        // Configure cookies if needed
        if (CookieHandler.getDefault() !== cookieManager) {
            CookieHandler.setDefault(cookieManager)
        }

        // Initialize FilePresenter
        filePresenter = FilePresenterFactory.create(this)

        // Loader id 0 is also the id destroyed in recycleData; onCreateLoader ignores the id and
        // always builds the directory loader.
        LoaderManager.getInstance(this).initLoader(0, null, this)

        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

        // Tapping a page makes it the current file and plays it directly, without waiting for a
        // scroll.
        previewAdapter = PreviewVideoAdapter(this) { item: Any ->
            val fileInfo = item as HiddenFileInfo
            currentFileInfo = fileInfo
            startPlayback(fileInfo)
        }

        // Set directory key
        previewAdapter?.directoryKey = dirId
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.adapter = previewAdapter

        // Posted so the status bar colour is applied after the first layout pass.
        binding.recyclerView.post { applyBlackBackground() }

        // Makes the pager settle on one page at a time. findSnapView later returns that page so
        // its position can be read.
        val snapHelper = PagerSnapHelper()
        snapHelper.attachToRecyclerView(binding.recyclerView)

        actionBar?.hide()

        // Register PlayerView control visibility listener.
        // This callback is triggered when the control UI appears or disappears.
        binding.playerView.setControllerVisibilityListener(this)
        // Keeps the display awake while the player view is attached to the window.
        binding.playerView.keepScreenOn = true

        val b = binding
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                AppUtils.logTagged(TAG, "onScrollStateChanged state =$newState")

                // Dragging hides and pauses the player. Becoming idle shows it again and resolves
                // which page the pager settled on.
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        try {
                            binding.playerView.visibility = View.VISIBLE
                            b.pausePlayLayout.visibility = View.VISIBLE
                            b.progressBar.visibility = View.GONE

                            val lm = recyclerView.layoutManager as LinearLayoutManager
                            val centerView = snapHelper.findSnapView(lm)

                            // Get the new index after scrolling completely stops
                            val newPlayPos = centerView?.let { lm.getPosition(it) } ?: -1
                            AppUtils.logTagged(TAG, "onScrollStateChanged newPlayPos =$newPlayPos")

                            // Example: with currentIndex 2, settling on page 3 switches files,
                            // while settling back on 2 only resumes playback.
                            if (newPlayPos != RecyclerView.NO_POSITION && newPlayPos != currentIndex) {
                                // Update current index BEFORE fetching new file
                                currentIndex = newPlayPos
                                currentFileInfo = previewAdapter?.getItemAt(currentIndex)
                                updateIndexAndDate()

                                // Highlight current thumbnail
                                highlightCurrentThumbnail()

                                // Play the new file
                                currentFileInfo?.let { fileInfo ->
                                    playSelectedFile(fileInfo)
                                }
                            } else if (newPlayPos == currentIndex) {
                                // Same position, just resume playback if needed
                                if (player != null) {
                                    player?.setPlayWhenReady(true)
                                } else {
                                    startPlayback(currentFileInfo)
                                }
                            }

                        } catch (e: Exception) {
                            e.printStackTrace()
                            CrashReporter.logException(e)
                        }
                    }

                    RecyclerView.SCROLL_STATE_DRAGGING -> {
                        try {
                            b.pausePlayLayout.visibility = View.GONE
                            // Pauses only when the player is set to play, so a paused video stays
                            // paused after the drag.
                            if (isPlayingNow()) {
                                player?.setPlayWhenReady(false)
                            }
                            binding.playerView.visibility = View.INVISIBLE
                        } catch (e: Exception) {
                            e.printStackTrace()
                            CrashReporter.logException(e)
                        }
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }
        })

        // Setup thumbnails RecyclerView
        thumbnailAdapter = ThumbnailAdapter(this, fileList) { _, position ->
            val targetIndex = position as Int

            // Tapping the thumbnail already playing does nothing.
            if (targetIndex != currentIndex) {
                binding.recyclerView.smoothScrollToPosition(targetIndex)
                AnalyticsTracker.logEvent("click_thumbnail")
            }
        }
        val layoutManager2 = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.thumbnailsView.layoutManager = layoutManager2
        binding.thumbnailsView.adapter = thumbnailAdapter
        binding.thumbnailsView.itemAnimator = DefaultItemAnimator()

        // Starts the intent's file right away, before the loader has delivered the playlist.
        currentFileInfo?.let { fileInfo ->
            startPlayback(fileInfo)
        }

        binding.titleBarLayout.visibility = View.VISIBLE
        binding.thumbnailsView.visibility = View.VISIBLE
        binding.lockButton.visibility = View.VISIBLE
        // Shows the controller; its visibility callback lands in onVisibilityChange, which keeps
        // the bars in step with it.
        binding.playerView.showController()

        bindControls()
    }

    /**
     * Click handler; no action.
     */
    override fun onClick(v: View) {
    }

    /**
     * Bind click listeners for player control buttons defined in the layout.
     */
    private fun bindControls() {
        // Back button
        binding.backButton.setOnClickListener { finish() }

        // More options button (opens a menu)
        binding.moreButton.setOnClickListener { onMoreClicked() }

        // Pause button
        binding.pauseButton.setOnClickListener {
            // Play and pause only change playWhenReady. onPlayerStateChanged then swaps which of
            // the two buttons is visible.
            player?.setPlayWhenReady(false)
        }

        // Play button
        binding.playButton.setOnClickListener {
            player?.setPlayWhenReady(true)
        }

        // Lock toggle
        binding.lockButton.setOnClickListener {
            toggleLock()
        }
        binding.pipButton.setOnClickListener {
            enterPictureInPicture()
        }

        // Playback speed button inside the PlayerView
        val speedButton = binding.playerView.findViewById<TextView>(ViewIds.tvPlaybackSpeed)
        speedButton?.setOnClickListener {
            showPlaybackSpeedDialog()
            AnalyticsTracker.logEvent("play_speed")
        }
    }

    /**
     * Callback for the more button.
     */
    private fun onMoreClicked() {
        showMoreMenu()
    }

    /**
     * Show popup menu with more options.
     */
    private fun showMoreMenu() {
        // The popup is anchored to the more button, and its items come from the play-only menu.
        val popupMenu = PopupMenu(this, binding.moreButton)
        popupMenu.menuInflater.inflate(MenuRes.menu_play_only, popupMenu.menu)

        // Handle menu item clicks here
        popupMenu.setOnMenuItemClickListener { menuItem ->
            if (menuItem.itemId == ViewIds.openPlayer) {
                currentFileInfo?.let {
                    // Hands only the file path to the external player.
                    AppUtils.openVideo(this.mActivity, MediaFileInfo().apply {
                        this.path = it.path
                    })
                }
            }
            true
        }

        popupMenu.show()
    }

    /**
     * Show playback speed selection dialog
     */
    private fun showPlaybackSpeedDialog() {
        // The two arrays are parallel: the dialog's index "which" selects both the label and the
        // speed.
        val speedOptions = arrayOf("0.5x", "1.0x", "1.5x", "2.0x")
        val speedValues = floatArrayOf(0.5f, 1.0f, 1.5f, 2.0f)

        // Get current speed from player
        val currentSpeed = player?.playbackParameters?.speed ?: 1.0f
        // The comparison uses exact float equality. Example: a speed of 1.25 is not in the list,
        // so index 1 (1.0x) is preselected.
        val currentSpeedIndex = speedValues.indexOfFirst { it == currentSpeed }.takeIf { it != -1 } ?: 1

        MaterialDialog.Builder(this)
            .title(StringRes.playback_speed)
            .items(*speedOptions)
            .itemsCallbackSingleChoice(currentSpeedIndex) { _, _, which, _ ->
                player?.let {
                    val newSpeed = speedValues[which]
                    // The second constructor argument is pitch, so pitch changes together with
                    // speed.
                    val playbackParams = PlaybackParameters(newSpeed, newSpeed)
                    it.setPlaybackParameters(playbackParams)
                    // Update stored playback parameters for persistence
                    playbackParameters = playbackParams
                    // Update button text
                    updateSpeedText(newSpeed)
                } ?: run {
                    // With no player, the choice is not applied and the user sees a toast.
                    AppUtils.showToastMessage(this, "Player not available")
                }
                true
            }
            .positiveText(StringRes.ok)
            .negativeText(StringRes.cancel)
            .show()
    }

    /**
     * Locking hides every control except the lock button and pins the orientation. Unlocking
     * restores the controller and the saved orientation.
     */
    private fun toggleLock() {
        AnalyticsTracker.logEvent("player_lock")
        // isLocked is read by onVisibilityChange, applyPipVisibility, onPlayerStateChanged and
        // onUserLeaveHint, so those keep the locked layout while it is set.
        isLocked = !isLocked
        if (isLocked) {
            binding.lockButton.setImageResource(DrawableRes.ic_lock_white_24dp)
            // Keep lock visible only
            binding.playerView.hideController()
            binding.titleBarLayout.visibility = View.GONE
            binding.pausePlayLayout.visibility = View.GONE
            // Make CustomPlayerView enforce locked state
            (binding.playerView as? CustomPlayerView)?.setLocked(true)
            // Save current orientation and set to locked
            savedOrientation = requestedOrientation
            // Lock the orientation to the current orientation
            val currentOrientation = resources.configuration.orientation
            // The SENSOR_ variants keep the current landscape or portrait class but still allow
            // the 180-degree flip.
            if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            } else {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
            }
            AppUtils.showToastMessage(this, getString(StringRes.locked))
        } else {
            binding.lockButton.setImageResource(DrawableRes.ic_lock_outline_white_24dp)
            // 取消锁定状态
            (binding.playerView as? CustomPlayerView)?.setLocked(false)
            // showController leads to onVisibilityChange, which restores the title bar, the
            // play/pause row and the thumbnails.
            binding.playerView.showController()
            // Restore previous orientation
            requestedOrientation = savedOrientation
            AppUtils.showToastMessage(this, getString(StringRes.unlocked))
        }
    }

    /**
     * Declared after its first use; it starts unlocked for each new activity instance.
     */
    private var isLocked: Boolean = false

    /**
     * Apply a black status bar color.
     */
    private fun applyBlackBackground() {
        AppUtils.setStatusBarColor(this, ContextCompat.getColor(this, ColorRes.black))
    }

    /**
     * Start or restart playback for a given file.
     */
    private fun startPlayback(fileInfo: HiddenFileInfo?) {
        // Does nothing for a null file, a dying activity, or while another preparation is running.
        if (fileInfo == null || isFinishing || isDestroyed || isPreparing) return

        // Set before any work so that lifecycle callbacks firing during preparation return at the
        // guard above.
        isPreparing = true
        // Cache current playback position before releasing
        var currentPosition = 0L
        val currentPlayer = player
        if (currentPlayer != null) {
            // The position is read before stopPlayer, whose stop(true) resets it.
            currentPosition = currentPlayer.currentPosition
            // Same file on an active player: just ensure playerView is displayed
            if (currentPlayer.playbackState != Player.STATE_IDLE && currentFileInfo?.url == fileInfo.url) {
                binding.playerView.visibility = View.VISIBLE
                isPreparing = false
                return
            }
            // stopPlayer leaves the field set, so the same instance is prepared again below. Its
            // delayed release later finds the player no longer idle and skips it.
            stopPlayer(false)
        }

        // Create player if needed
        if (player == null) {
            player = createPlayer()
        }

        // Attach player to PlayerView using post
        binding.playerView.post {
            if (!isFinishing && !isDestroyed && player != null) {
                binding.playerView.setPlayer(player)
                binding.playerView.visibility = View.VISIBLE
            }
        }

        AppUtils.logTagged(TAG, "isHidden =$isHidden")
        // The factory is built from the current file before any source is created, since
        // createMediaSource2 needs it.
        dataSourceFactory = createDataSourceFactory(currentFileInfo)

        // Source choice: a path with a non-empty file plays the local URI (and the cloud file's
        // held copy is no longer needed). A path whose file is missing or empty falls back to the
        // proxy for the url. No url gives null and the error dialog. No path at all always uses
        // the proxy.
        val mediaSource: MediaSource? = if (!TextUtils.isEmpty(currentFileInfo?.path)) {
            if (!TextUtils.isEmpty(fileInfo.url) && AppUtils.isNonEmptyFile(currentFileInfo?.path)) {
                FileSyncManager.getInstance().scheduleCacheDelete(fileInfo.url!!)
            }

            if (AppUtils.isNonEmptyFile(currentFileInfo?.path)) {
                AppUtils.logTagged(TAG, "fileValid true")
                Uri.parse(fileInfo.path)?.let { it1 ->
                    createMediaSource2(it1)
                }
            } else {
                AppUtils.logTagged(TAG, "fileValid false")
                if (!TextUtils.isEmpty(currentFileInfo?.url)) {
                    createProxyMediaSource(fileInfo)
                } else null
            }
        } else {
            createProxyMediaSource(fileInfo)
        }

        // This local is true when a resume index was saved by captureResumePosition, and then the
        // player seeks to that window and offset.
        val playWhenReady = resumeWindowIndex != C.INDEX_UNSET
        // Restore or resume playback
        if (playWhenReady) {
            player?.seekTo(resumeWindowIndex, resumePosition)
        } else if (currentPosition > 0) {
            // If we have a cached position, use it
            player?.seekTo(currentPosition)
        }
        if (mediaSource != null) {
            // The second argument of prepare is resetPosition. It is false when a saved resume
            // position was seeked to, so that position is kept.
            player?.prepare(mediaSource, !playWhenReady, false)
            // Apply saved playback parameters
            player?.setPlaybackParameters(playbackParameters)
        } else {
            // A null source means there is a path whose file is missing or empty and no url; the
            // error dialog stops the player and finishes on confirm.
            showErrorDialog(getString(StringRes.cannot_play_this_video))
        }
        // Cleared so the next call is allowed to run.
        isPreparing = false
    }

    /**
     * Gets a proxy URL for the file's remote url from AppStateStore, schedules a transfer for it
     * (an empty string if the proxy URL is null), and plays the proxy URI through the progressive
     * path.
     */
    private fun createProxyMediaSource(fileInfo: HiddenFileInfo): MediaSource {
        val proxyUrl = AppStateStore.getProxyUrl(fileInfo.url, this)
        FileSyncManager.getInstance().scheduleFileTransfer(proxyUrl.orEmpty(), fileInfo)
        val proxyUri = Uri.parse(proxyUrl)
        return proxyUri.let { it ->
            createMediaSource2(it)
        }
    }

    /**
     * INDEX_UNSET makes startPlayback skip the saved-position seek, and TIME_UNSET marks the
     * offset as unset.
     */
    private fun resetPlaybackPosition() {
        resumeWindowIndex = C.INDEX_UNSET
        resumePosition = C.TIME_UNSET
    }

    private fun isPlaybackEnded(): Boolean {
        val currentPlayer = player
        // True only when a player exists and has reached STATE_ENDED.
        return currentPlayer != null && currentPlayer.playbackState == Player.STATE_ENDED
    }

    /**
     * Handle playlist updates triggered by the loader.
     */
    private fun onPlaylistLoaded(updateList: List<HiddenFileInfo>) {
        // Finds the playing file by fileId. Example: ids [a, b, c] with current b gives 1; if the
        // file is not in the list, the index falls back to 0.
        fileList = updateList
        itemCount = updateList.size

        // Find current index by fileId
        currentIndex = updateList.indexOfFirst { fileInfo ->
            fileInfo.fileId == currentFileInfo?.fileId
        }.takeIf { it != -1 } ?: 0
        AppUtils.logTagged(TAG, "onLoadFinished updated currentPlayPos = $currentIndex based on loaded data")

        updateIndexAndDate()
        // Passes the new list to the thumbnail strip.
        thumbnailAdapter?.setItems(updateList)

        binding.titleBarLayout.visibility = View.VISIBLE
        binding.thumbnailsView.visibility = View.VISIBLE
        binding.lockButton.visibility = View.VISIBLE

        // Posted so the scroll runs after the adapter's new data is laid out. An offset of 0
        // aligns the page's start edge with the pager's.
        binding.recyclerView.post {
            AppUtils.logTagged(TAG, "Executing posted scroll to position: $currentIndex")
            val lm = binding.recyclerView.layoutManager as? LinearLayoutManager
            lm?.scrollToPositionWithOffset(currentIndex, 0)
            highlightCurrentThumbnail()
        }
    }

    /**
     * The PiP window shows only the video. Leaving PiP restores either the normal controller or
     * the locked layout.
     */
    private fun applyPipVisibility(inPip: Boolean) {
        if (isFinishing || isDestroyed) return
        if (inPip) {
            // Minimal PiP surface: hide all controls
            binding.titleBarLayout.visibility = View.GONE
            binding.pausePlayLayout.visibility = View.GONE
            binding.lockButton.visibility = View.GONE
            binding.thumbnailsView.visibility = View.GONE

            binding.playerView.hideController()
        } else {
            if (!isLocked) {
                // Showing the controller leads to onVisibilityChange, which sets the other views.
                binding.playerView.showController()
            } else {
                binding.titleBarLayout.visibility = View.GONE
                binding.pausePlayLayout.visibility = View.GONE
                binding.thumbnailsView.visibility = View.GONE
                binding.lockButton.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Needs API 26 and the PiP system feature; otherwise the user gets a toast.
     */
    private fun enterPictureInPicture() {
        AnalyticsTracker.logEvent("pip_mode")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && packageManager.hasSystemFeature(
                android.content.pm.PackageManager.FEATURE_PICTURE_IN_PICTURE
            )
        ) {
            val format = player?.videoFormat
            val w = format?.width ?: 0
            val h = format?.height ?: 0
            // Example: a 1920x1080 video gives Rational(1920, 1080). Until a format is known, w or
            // h is 0 and no aspect ratio is set.
            val aspectRatio: Rational? = if (w > 0 && h > 0) Rational(
                w,
                h
            ) else null
            // Build PiP parameters incrementally for wider API compatibility
            val builder = PictureInPictureParams.Builder()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // Seamless resize is turned off on API 31 and above.
                builder.setSeamlessResizeEnabled(false)
            }
            if (aspectRatio != null) builder.setAspectRatio(aspectRatio)
            val rect = Rect()
            // The player view's on-screen bounds serve as the source rect hint for the PiP
            // transition.
            binding.playerView.getGlobalVisibleRect(rect)
            builder.setSourceRectHint(rect)
            // If the platform rejects the parameters, for example a very wide ratio, the exception
            // is logged and the activity stays full screen.
            try {
                this.enterPictureInPictureMode(builder.build())
            } catch (e: Exception) {
                AppUtils.logTagged(TAG, "Failed to enter PiP mode: ${e.message}")
                CrashReporter.logException(e)
            }
        } else {
            AppUtils.showToastMessage(this, "Picture-in-Picture not supported on this device")
        }
    }

    // Detach the player from the view and release it
    private fun releasePlayer() {
        try {
            // The local keeps the instance for release after the field has been cleared.
            val playerToRelease = player
            player = null
            trackSelector = null

            // Fields are nulled first so callbacks see no player. The view is detached and the
            // player released on the main thread, the thread the player was built on.
            try {
                binding.playerView.setPlayer(null)
            } catch (e: Exception) {
                AppUtils.logTagged(TAG, "Error clearing player from view: ${e.message}")
                CrashReporter.logException(e)
            }

            // Release on the player's application thread
            run {
                playerToRelease?.let { p ->
                    try {
                        p.release()
                    } catch (e: Exception) {
                        AppUtils.logTagged(TAG, "Error releasing player: ${e.message}")
                        CrashReporter.logException(e)
                    }
                }
            }
        } catch (e: Exception) {
            AppUtils.logTagged(TAG, "Error in performPlayerRelease: ${e.message}")
            CrashReporter.logException(e)
        }
    }

    /**
     * With releasePlayer false, the player is stopped now but released only if it is still unused
     * 100 ms later. With true, as onDestroy passes, it is released immediately.
     */
    private fun stopPlayer(releasePlayer: Boolean = false) {
        player?.let { currentPlayer ->
            playWhenReady = currentPlayer.playWhenReady

            // Must run before stop(true), which resets the player's position.
            captureResumePosition()

            try {
                player?.setPlayWhenReady(false)
                player?.stop(true)
            } catch (e: Exception) {
                AppUtils.logTagged(TAG, "Error stopping player: ${e.message}")
            }

            if (releasePlayer) {
                releasePlayer()
            } else {
                // Release after a delay unless the player was reused meanwhile
                mainHandler.postDelayed({
                    // Skips the release if the player was replaced, or was prepared again and so
                    // left STATE_IDLE.
                    if (player === currentPlayer && currentPlayer.playbackState == Player.STATE_IDLE) {
                        releasePlayer()
                    }
                }, 100)
            }
        }
        // Cleared even when there was no player, so startPlayback can run afterwards.
        isPreparing = false
    }

    /**
     * Builds the player with an adaptive track selector, sets the field as well as returning it,
     * and registers this activity as its listener.
     */
    private fun createPlayer(): SimpleExoPlayer? {
        val trackSelectionFactory = AdaptiveTrackSelection.Factory()
        trackSelector = DefaultTrackSelector(trackSelectionFactory)

        val playerInstance = SimpleExoPlayer.Builder(this).setTrackSelector(trackSelector!!).build()
        this.player = playerInstance

        player?.addListener(this)
        // REPEAT_MODE_ONE loops the current file.
        player?.setRepeatMode(Player.REPEAT_MODE_ONE)
        // Uses the play/pause state saved by stopPlayer, which is true for a fresh activity.
        player?.setPlayWhenReady(playWhenReady)
        player?.setPlaybackParameters(playbackParameters)

        return player
    }

    private fun updateIndexAndDate() {
        // Update position indicator (current/total)
        binding.indicatorText.text = String.format(
            "%s/%s",
            currentIndex + 1,
            itemCount
        )
        currentFileInfo?.created_time?.let {
            try {
                // created_time is parsed as epoch milliseconds and formatted in the device's date
                // format. If it does not parse, the raw string is shown instead.
                val timestamp = it.toLong()
                val date = Date(timestamp)
                val dateString = DateFormat.getDateFormat(
                    this@PlayerActivity2
                ).format(date)
                binding.timeText.text = dateString
            } catch (e: Exception) {
                binding.timeText.text = it
                CrashReporter.logException(e)
            }
        } ?: run {
            // With no file or no created_time, the date text is cleared.
            binding.timeText.text = ""
        }
    }

    /**
     * Stops playback and shows a dialog that cannot be cancelled and whose only button finishes
     * the activity. If building or showing it fails, the activity finishes directly.
     */
    private fun showErrorDialog(message: String) {
        if (isFinishing || isDestroyed) return

        try {
            // Stop the player before showing the dialog
            stopPlayer(false)

            val dialog = AlertDialog.Builder(this)
                .setTitle(getString(StringRes.hint))
                .setMessage(message)
                .setPositiveButton(getString(StringRes.get_it)) { _, _ ->
                    finish()
                }
                .setCancelable(false)
                .create()
            // Checked again after building, since stopPlayer and the builder run in between.
            if (!isFinishing && !isDestroyed) {
                dialog.show()
            }
        } catch (e: OutOfMemoryError) {
            AppUtils.logTagged(TAG, "OutOfMemoryError when showing dialog: ${e.message}")
            CrashReporter.logException(e)
            finish()
        } catch (e: Exception) {
            AppUtils.logTagged(TAG, "Error showing dialog: ${e.message}")
            CrashReporter.logException(e)
            finish()
        }
    }

    /**
     * Offers to open the file in another player. Confirming does so only when a path exists and
     * the file is not encrypted, and cancelling leaves the activity as it is.
     */
    private fun showUnsupportedDialog(fileInfo: HiddenFileInfo) {
        if (isFinishing || isDestroyed) return

        try {
            AnalyticsUtil.logEvent("video_play_not_supported", this)
            val dialog = AlertDialog.Builder(this)
                .setTitle(getString(StringRes.error_unsupported_video))
                .setMessage(getString(StringRes.open_with_other_players))
                .setPositiveButton(getString(StringRes.confirm)) { _, _ ->
                    if (!TextUtils.isEmpty(fileInfo.path) && !fileInfo.isEncrypted) {
                        AppUtils.openVideo(this.mActivity, MediaFileInfo().apply {
                            this.path = fileInfo.path
                        })
                    }
                }
                .setNegativeButton(getString(StringRes.cancel)) { _, _ ->
                    // Do nothing
                }
                .setCancelable(true)
                .create()

            if (!isFinishing && !isDestroyed) {
                dialog.show()
            }
        } catch (e: OutOfMemoryError) {
            AppUtils.logTagged(TAG, "OutOfMemoryError in showUnsupportedDialog: ${e.message}")
            CrashReporter.logException(e)
            finish()
        } catch (e: Exception) {
            // Unlike showErrorDialog, a general exception here is only logged and the activity
            // stays open.
            AppUtils.logTagged(TAG, "Error in showUnsupportedDialog: ${e.message}")
            CrashReporter.logException(e)
        }
    }

    /**
     * With no player, the full startPlayback path runs. Otherwise the existing player is prepared
     * with a fresh source from position zero and told to play.
     */
    private fun playSelectedFile(fileInfo: HiddenFileInfo) {
        if (player == null) {
            startPlayback(fileInfo)
            return
        }
        // Reset playback position when selecting a new file
        resetPlaybackPosition()

        val mediaSource = prepareMediaSource(fileInfo)
        if (mediaSource != null) {
            // resetPosition is true, so the new file starts at its default position, matching the
            // cleared resume state.
            player?.prepare(mediaSource, true, false)
            player?.setPlayWhenReady(true)
        } else {
            showErrorDialog(getString(StringRes.cannot_play_this_video))
        }
    }

    /**
     * Buffering shows the spinner and hides both buttons. Ready restores the top bar and
     * controller unless the screen is locked or in PiP.
     */
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        AppUtils.logTagged(TAG, " onPlayerStateChanged playWhenReady = $playWhenReady =$playbackState")

        // Show/hide progress bar based on player state
        when (playbackState) {
            Player.STATE_BUFFERING -> {
                binding.progressBar.visibility = View.VISIBLE
                binding.pauseButton.visibility = View.GONE
                binding.playButton.visibility = View.GONE
            }

            Player.STATE_READY,
            Player.STATE_ENDED,
            Player.STATE_IDLE -> {
                binding.progressBar.visibility = View.GONE
            }
        }
        // Update speed text when playback starts
        if (playbackState == Player.STATE_READY) {
            updateSpeedText()
            // Below API 24 there is no PiP, and isInPictureInPictureMode needs API 24, so the
            // check is short-circuited there.
            if (!isLocked && (Build.VERSION.SDK_INT < Build.VERSION_CODES.N || !isInPictureInPictureMode)) {
                binding.titleBarLayout.visibility = View.VISIBLE
                binding.thumbnailsView.visibility = View.VISIBLE
                binding.lockButton.visibility = View.VISIBLE
                binding.playerView.showController()
            }
        }

        // At the end of the file, offers play again.
        if (isPlaybackEnded()) {
            AnalyticsUtil.logEvent("play_video_end", this)
            binding.playButton.visibility = View.VISIBLE
            binding.pauseButton.visibility = View.GONE
        } else {
            // During buffering both buttons stay hidden; in every other state exactly one of them
            // is shown, based on playWhenReady.
            if (playbackState != Player.STATE_BUFFERING) {
                if (isPlayingNow()) {
                    binding.playButton.visibility = View.GONE
                    binding.pauseButton.visibility = View.VISIBLE
                } else {
                    binding.playButton.visibility = View.VISIBLE
                    binding.pauseButton.visibility = View.GONE
                }
            }
        }
    }

    private fun isPlayingNow(): Boolean {
        // Reports playWhenReady, not whether frames are actually rendering; it is false when there
        // is no player.
        return player?.playWhenReady == true
    }

    /**
     * Called only from stopPlayer inside its player?.let, so the player is non-null here. A
     * negative position is clamped to 0.
     */
    private fun captureResumePosition() {
        resumeWindowIndex = player?.currentWindowIndex!!
        resumePosition = Math.max(0.0, player!!.currentPosition.toDouble()).toLong()
    }

    /**
     * i is the controller's new visibility. While unlocked the bars follow it; while locked only
     * the lock button stays.
     */
    override fun onVisibilityChange(i: Int) {
        // In PiP mode on API 24+, keep the controls hidden
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInPictureInPictureMode) {
            return
        }
        if (isLocked) {
            binding.titleBarLayout.visibility = View.GONE
            binding.pausePlayLayout.visibility = View.GONE
            binding.thumbnailsView.visibility = View.GONE
            binding.lockButton.visibility = View.VISIBLE
        } else {
            binding.titleBarLayout.visibility = i
            binding.pausePlayLayout.visibility = i
            binding.thumbnailsView.visibility = i
            binding.lockButton.visibility = i
        }
        AppUtils.logTagged(TAG, "onVisibilityChange i =$i, isLocked=$isLocked")
    }

    /**
     * Ignores results once the activity is gone. An empty or null cursor closes the screen;
     * otherwise the playlist is built from the cursor and delivered asynchronously to
     * onPlaylistLoaded.
     */
    override fun onLoadFinished(cursorLoader: Loader<Cursor>, cursor: Cursor?) {
        if (!AppUtils.isActivityAlive(mActivity)) {
            return
        }

        if (cursor != null && cursor.count > 0) {
            AppUtils.logTagged(TAG, "onLoadFinished count =" + cursor.count)
            // Load the playlist from the cursor; the result arrives in the callback
            previewAdapter?.loadCursor(cursor) { data ->
                @Suppress("UNCHECKED_CAST")
                onPlaylistLoaded(data as List<HiddenFileInfo>)
            }
        } else {
            AppUtils.logTagged(TAG, "onLoadFinished count 0")
            // No items: clear UI and close player screen
            fileList = emptyList()
            itemCount = 0
            thumbnailAdapter?.setItems(emptyList())
            finish()
        }
    }

    /**
     * Drops the thumbnail data and the list when the loader's cursor is no longer valid.
     */
    override fun onLoaderReset(loader: Loader<Cursor>) {
        thumbnailAdapter?.setItems(emptyList())
        fileList = emptyList()
    }

    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
        AppUtils.logTagged(TAG, " onPlaybackParametersChanged param =$playbackParameters")
    }

    override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {
    }

    override fun onRepeatModeChanged(repeatMode: Int) {
        AppUtils.logTagged(TAG, " onRepeatModeChanged mode =$repeatMode")
    }

    /**
     * Chooses a dialog by error type, then reports the type and a message to analytics.
     */
    override fun onPlayerError(error: ExoPlaybackException) {
        if (isFinishing || isDestroyed) return

        // Check memory before handling error
        val runtime = Runtime.getRuntime()
        val freeMemory = runtime.freeMemory()
        val totalMemory = runtime.totalMemory()
        val usedMemory = totalMemory - freeMemory
        // Integer arithmetic: with 200 MB total and 20 MB free, used is 180 MB, giving 90, so the
        // player is stopped first.
        val memoryUsagePercent = (usedMemory * 100 / totalMemory)

        AppUtils.logTagged(TAG, "Memory usage: ${memoryUsagePercent}%, free: ${freeMemory / 1024 / 1024}MB")

        // Proactively release player if memory is already high
        if (memoryUsagePercent > 85) {
            AppUtils.logTagged(TAG, "High memory usage detected, releasing player before error dialog")
            stopPlayer(false)
        }

        // Each branch returns the underlying exception, or null, which is used only for the
        // analytics message.
        val throwable = when (error.type) {
            ExoPlaybackException.TYPE_REMOTE -> {
                AppUtils.logTagged(TAG, "TYPE_REMOTE: ${error.message}")
                showErrorDialog(getString(StringRes.unknown_error))
                null
            }

            ExoPlaybackException.TYPE_SOURCE -> {
                val t = error.sourceException
                AppUtils.logTagged(TAG, "TYPE_SOURCE: ${error.sourceException.message}")
                if (isHidden) {
                    val f = currentFileInfo
                    // For a hidden file without a usable local copy, it shows a network error when
                    // offline, otherwise checks the remote file. The early return skips the
                    // analytics event.
                    if (f != null && !AppUtils.isNonEmptyFile(f.path)) {
                        if (!AppUtils.isNetworkAvailable(this)) {
                            AppUtils.showInfoDialog(
                                this,
                                StringRes.hint,
                                StringRes.net_work_error
                            ) { _, _ -> finish() }
                        } else {
                            checkDownloadInBackground()
                        }
                        return
                    }
                }

                // For a source error with a known file, it offers an external player; otherwise it
                // shows the generic error.
                if (currentFileInfo != null) {
                    showUnsupportedDialog(currentFileInfo!!)
                    AppUtils.logTagged(TAG, "use third party player")
                } else {
                    AppUtils.logTagged(TAG, "TYPE_RENDERER: current file is null")
                    showErrorDialog(getString(StringRes.cannot_play_this_video))
                }
                t
            }

            // Decoder failures get the same choice between an external player and the generic
            // error.
            ExoPlaybackException.TYPE_RENDERER -> {
                val t = error.rendererException
                AppUtils.logTagged(TAG, "TYPE_RENDERER: ${error.rendererException.message}")
                if (currentFileInfo != null) {
                    showUnsupportedDialog(currentFileInfo!!)
                } else {
                    showErrorDialog(getString(StringRes.cannot_play_this_video))
                }
                t
            }

            ExoPlaybackException.TYPE_UNEXPECTED -> {
                val t = error.unexpectedException
                AppUtils.logTagged(TAG, "TYPE_UNEXPECTED: ${error.unexpectedException.message}")
                showErrorDialog(getString(StringRes.unknown_error))
                t
            }

            else -> {
                null
            }
        }
        // error_msg prefers the branch's exception message and otherwise uses the error's own
        // message.
        val params = HashMap<String?, String?>()
        params["error_type"] = error.type.toString()
        if (throwable != null) {
            params["error_msg"] = throwable.message
        } else {
            params["error_msg"] = error.message
        }
        AnalyticsUtil
            .trackEvent("play_back_error", this, params)
    }

    /**
     * Runs the availability check off the main thread on the serial executor and shows the result
     * on the UI thread. An unavailable file or a failed check shows the download error; an
     * available file shows the unknown error.
     */
    private fun checkDownloadInBackground() {
        BackgroundExecutor.getSerialExecutor().execute {
            try {
                if (!HttpDownloadUtility.isFileAvailable(currentFileInfo?.url)) {
                    runOnUiThread {
                        showErrorDialog(getString(StringRes.down_load_error))
                    }
                } else {
                    runOnUiThread {
                        showErrorDialog(getString(StringRes.unknown_error))
                    }
                }
            } catch (e: Exception) {
                runOnUiThread {
                    showErrorDialog(getString(StringRes.down_load_error))
                }
            }
        }
    }

    override fun onTracksChanged(trackGroups: TrackGroupArray, trackSelections: TrackSelectionArray) {
    }

    /**
     * Ignores the id and args; every loader this activity asks for is the directory loader.
     */
    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        return createVideoCursorLoader2()
    }

    /**
     * Only progressive media is played. Example: "a.mp4" infers TYPE_OTHER and builds a
     * ProgressiveMediaSource, while "a.m3u8" infers TYPE_HLS and throws IllegalStateException.
     */
    private fun createMediaSource2(data: Uri, extension: String = ""): MediaSource {
        val type = if (TextUtils.isEmpty(extension)) {
            Util.inferContentType(data)
        } else {
            // A non-empty extension overrides inference from the URI.
            Util.inferContentType(".$extension")
        }
        return when (type) {
            C.TYPE_OTHER -> {
                // Progressive media source for regular media files
                ProgressiveMediaSource.Factory(dataSourceFactory!!, DefaultExtractorsFactory())
                    .createMediaSource(data)
            }

            else -> {
                throw IllegalStateException("Unsupported type: $type")
            }
        }
    }

    /**
     * Makes the same local-or-proxy choice as startPlayback, but reads everything from the
     * argument rather than currentFileInfo.
     */
    private fun prepareMediaSource(fileInfo: HiddenFileInfo?): MediaSource? {
        if (fileInfo == null) return null

        // Create a new dataSourceFactory for each video
        dataSourceFactory = createDataSourceFactory(fileInfo)

        return when {
            // Prefer local file path if available
            !TextUtils.isEmpty(fileInfo.path) -> {
                // When a readable local copy exists, the cached remote copy is scheduled for
                // deletion.
                if (!TextUtils.isEmpty(fileInfo.url) && AppUtils.isNonEmptyFile(fileInfo.path)) {
                    FileSyncManager.getInstance().scheduleCacheDelete(fileInfo.url!!)
                }
                val fileValid = AppUtils.isNonEmptyFile(fileInfo.path)
                AppUtils.logTagged(TAG, "fileValid $fileValid")
                if (fileValid) {
                    // Returns null only if the path is null.
                    fileInfo.path?.let { Uri.parse(it) }?.let { createMediaSource2(it) }
                } else {
                    if (!TextUtils.isEmpty(fileInfo.url)) {
                        createProxyMediaSource(fileInfo)
                    } else {
                        null
                    }
                }
            }

            // Otherwise use proxy URL
            else -> {
                createProxyMediaSource(fileInfo)
            }
        }
    }

    private fun createVideoCursorLoader2(): CursorLoader {
        // Builds a CursorLoader over the hidden-file rows for dirId.
        return HiddenDBHelper.getInstance().createLoaderByDestDir(
            applicationContext,
            dirId
        )
    }

    /**
     * Cancels pending main-handler callbacks, including stopPlayer's delayed release, before
     * releasing the player at once. It then clears the adapters and references, and calls super
     * after this cleanup.
     */
    override fun onDestroy() {
        try {
            // Remove all pending callbacks to prevent memory leaks
            mainHandler.removeCallbacksAndMessages(null)

            // Stop and release player
            stopPlayer(true)

            // Clear adapters and references
            previewAdapter?.clearItems()
            thumbnailAdapter?.cancelScope()
            fileList = emptyList()
            currentFileInfo = null

            // Remove pending callbacks on the RecyclerView
            binding.recyclerView.removeCallbacks(null)
        } catch (e: Exception) {
            AppUtils.logTagged(TAG, "Error in onDestroy: ${e.message}")
            CrashReporter.logException(e)
        }
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // On API 23 and below the activity stops here. On newer APIs it only pauses, because the
        // activity may stay visible (for example in multi-window), and the stop happens in onStop.
        if (Util.SDK_INT <= 23) {
            stopPlayer(false)
        } else {
            player?.setPlayWhenReady(false)
        }
    }

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean, newConfig: Configuration) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
        AppUtils.logTagged(TAG, "onPictureInPictureModeChanged: isInPipMode=$isInPictureInPictureMode")
        // Posted so the views change after the mode switch has been applied.
        binding.root.post { applyPipVisibility(isInPictureInPictureMode) }
    }

    override fun onResume() {
        super.onResume()
        // On API 23 and below this is the start point. On newer APIs it rebuilds only a missing
        // player, since onStart normally handles playback.
        if (!isFinishing && !isDestroyed && (Util.SDK_INT <= 23 || player == null)) {
            startPlayback(currentFileInfo)
        }
    }

    override fun onStart() {
        super.onStart()
        // On API 24 and above playback starts when the activity becomes visible; a player that is
        // already active is kept by startPlayback's early return.
        if (Util.SDK_INT > 23 && !isFinishing && !isDestroyed) {
            startPlayback(currentFileInfo)
        }
    }

    override fun onStop() {
        super.onStop()
        // Pairs with onStart on newer APIs; the release is deferred, so a quick restart can reuse
        // the player.
        if (Util.SDK_INT > 23) {
            stopPlayer(false)
        }
    }

    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        val currentPlayer = player
        // Enters PiP automatically when the user leaves while a video is set to play and the
        // screen is unlocked. On API 24 and 25 enterPictureInPicture shows its unsupported toast
        // instead.
        if (currentPlayer != null && currentPlayer.playWhenReady && !isLocked &&
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !isInPictureInPictureMode
        ) {
            enterPictureInPicture()
        }
    }

    override fun recycleData() {
        // Destroys loader 0, the one started in initView.
        LoaderManager.getInstance(this@PlayerActivity2).destroyLoader(0)
        thumbnailAdapter?.cancelScope()
    }

    private fun createDataSourceFactory(fileInfo: HiddenFileInfo?): DataSource.Factory {
        // No third argument is passed; the factory depends on the activity and the file.
        return AppStateStore.buildDataSourceFactory(this, fileInfo, null)
    }

    private fun highlightCurrentThumbnail() {
        // Select and scroll to the current thumbnail position
        if (currentIndex >= 0 && currentIndex < fileList.size) {
            thumbnailAdapter?.setSelectedPosition(currentIndex)
            // Smooth scroll to the selected thumbnail
            binding.thumbnailsView.post {
                binding.thumbnailsView.smoothScrollToPosition(currentIndex)
            }
        }
    }

    /**
     * Updates the playback speed button text to show current speed.
     */
    private fun updateSpeedText(speed: Float? = null) {
        // The speed button lives inside the PlayerView
        val speedButton = binding.playerView.findViewById<TextView>(ViewIds.tvPlaybackSpeed)
        if (speedButton != null) {
            val currentSpeed = speed ?: (player?.playbackParameters?.speed ?: 1.0f)
            speedButton.text = DecimalFormat("0.0'x'").format(currentSpeed)
        } else {
            AppUtils.logTagged(TAG, "Speed button not found when trying to update text")
        }
    }
}
