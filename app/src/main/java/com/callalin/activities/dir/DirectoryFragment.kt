/*
 * Runs the home grid of albums: a LoaderManager cursor loader with id 0 supplies directory rows,
 * and onLoadFinished hands them to DirectoryAdapter after a short delay, or shows a welcome screen
 * when the cursor is empty or this is the first launch. Loading starts in checkPermissionAndLoad,
 * which either shows the storage permission panel or fetches the cloud list on a background thread
 * and then restarts the loader on the main handler. Dialogs and startActivityForResult carry user
 * actions out, and onActivityResult routes each request code back to DirectoryRepository,
 * DirectoryOperator or FilePresenter. The fields selectedDirectory, lastOperation and
 * selectedPaths keep state across those round trips. Local broadcasts drive the upload and
 * transfer status bar and a late directory reload, and the sort order is kept in preferences under
 * "directory_sort_mode".
 */
package com.callalin.activities.dir

import com.callalin.info.MediaFileInfo
import app.helper.MediaListCache
import android.Manifest
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.database.Cursor
import android.graphics.Paint
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.zenvaro.terence.sneaker.databinding.FragmentDirectory2Binding
import com.zenvaro.terence.sneaker.databinding.LayoutFabMenuBinding
import com.callalin.activities.cloud.CloudSettingActivity
import com.callalin.activities.dir.compose.ComposeCustomDirPickerActivity
import com.callalin.activities.dir.compose.DirectoryDetailComposeActivity
import com.callalin.activities.lock.DirectoryLockActivity
import com.callalin.activities.lock.LockSettingActivity
import com.callalin.activities.media.AlbumCoverSelectionActivity
import com.callalin.activities.media.MediaSelectionActivity
import com.callalin.activities.migrate.DeviceMigrateActivity
import com.callalin.activities.migrate.OldDeviceActivity
import com.callalin.activities.result.OperateSuccessComposeActivity
import com.callalin.activities.sneaker.HomeActivity
import com.callalin.activities.transfer.TransferListActivity
import com.callalin.data.repository.directory.DirectoryRepository
import com.callalin.entity.response.UserInfo
import com.callalin.info.CopyInfo
import com.callalin.interfaces.ProcessListenerAdapter
import com.callalin.interfaces.file.FilePresenter
import com.callalin.lock.app.AppLockManager
import com.callalin.lock.dir.DirectoryLockSetActivity
import com.callalin.presenter.FolderView
import com.callalin.provider.domain.DirectoryInfo
import com.callalin.provider.domain.HiddenFileInfo
import com.callalin.provider.helper.DirectoryDao
import com.callalin.util.PremiumHelper
import com.callalin.util.UserHelper
import com.callalin.util.hint.HintChangeListener

import app.helper.AnalyticsUtil
import analytics.AnalyticsTracker

import app.error.StorageException

import app.helper.AppUtils
import app.helper.EdgeToEdgeHelper
import app.helper.MediaCapture
import app.helper.CrashReporter
import app.helper.ThemeColors
import app.helper.LaunchCounter
import app.helper.PreferenceHelper
import app.helper.MmkvPrefs
import app.helper.ProgressDialogHelper
import app.helper.MediaDeleteHelper

import hints.HintManager
import hints.HintDialog

import kotlinx.coroutines.launch

import com.callalin.appctrl.AppMonitor

import operation.DirectoryOperator

import presenter.FilePresenterFactory

import app.resources.AnimRes
import app.resources.ArrayRes
import app.resources.ColorRes
import app.resources.DrawableRes
import app.resources.ViewIds as IdRes
import app.resources.LayoutRes
import app.resources.StringRes

import storage.StorageHelper

import java.io.Serializable

/**
 * Home screen fragment showing the user's directories in a two-column grid.
 *
 * Handles sorting, the floating action menu, directory operations from the
 * directory menu, and the cloud upload / device transfer status bar.
 * Directories are loaded through LoaderManager with a cursor loader.
 */
class DirectoryFragment : Fragment(), LoaderManager.LoaderCallbacks<Cursor>, FolderView {


    companion object {}


    /**
     * One repository instance handles every directory write here (create, rename, set or remove a
     * password, trash) and the cloud and file-count refreshes. Each call gets a fresh Context from
     * the fragment.
     */
    private val repository = DirectoryRepository()


    /**
     * Main-thread handler. loadDirectoriesInBackground runs on an AsyncTask thread and uses this
     * handler to post restartLoader back to the UI thread, because LoaderManager has to be driven
     * from the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Holds the latest non-empty cursor from onLoadFinished. applyCursorData reads it only when
     * its delayed runnable fires, so a newer load that arrives first replaces it before the older
     * apply runs.
     */
    private var cursor: Cursor? = null


    /**
     * The applyCursorData runnable that is currently posted on the RecyclerView. onLoadFinished
     * removes it before posting a new one, so two loads in quick succession apply the cursor only
     * once.
     */
    private var pendingLoadRunnable: Runnable? = null


    private lateinit var mBinding: FragmentDirectory2Binding


    /**
     * Read once when the fragment is constructed. While it is true, onLoadFinished shows the
     * welcome screen even if directories exist. The welcome screen's create and import actions
     * clear it and reload.
     */
    private var isFirstLaunch = LaunchCounter.isFirstLaunch()

    /**
     * Rebuilt from scratch on every registerUploadReceiver call.
     */
    private var uploadFilter: IntentFilter? = null


    /**
     * A single progress dialog serves both the unhide flow and the hide flow. Each operation sets
     * its own maximum before showing it.
     */
    private var progressHelper: ProgressDialogHelper? = null

    /**
     * Created through FilePresenterFactory in onViewCreated. hideSelectedFiles uses it to move
     * picked media into the chosen album.
     */
    private var filePresenter: FilePresenter? = null

    /**
     * The directory targeted by the last menu or item tap. onActivityResult reads it for request
     * codes 102 and 106 to 110, so it must be set before those screens start. Both
     * showDirectoryMenu and onDirectoryLongClick set it.
     */
    private var selectedDirectory: DirectoryInfo? = null

    /**
     * The output uri that MediaCapture returns when a photo or video capture starts. It is handed
     * back to handleCaptureResult when request code 1001 or 1002 returns.
     */
    private var cameraUri: Uri? = null


    private lateinit var fabMenuBinding: LayoutFabMenuBinding

    /**
     * Tracks whether the FAB overlay is open. showFabMenu sets it, and hideFabMenu clears it
     * before its animation runs.
     */
    private var fabMenuOpen = false

    private val fabMenuItems = ArrayList<FabMenuItem>()


    /**
     * The full list of directory menu labels, loaded from dir_menu_all. handleOperation and
     * handleLockOperation compare the tapped text against fixed indices 0 to 6, so the order of
     * this array decides which action each label triggers.
     */
    private lateinit var mAllOperationArrays: Array<String>

    /**
     * Label of the last tapped menu item. For a locked directory it is replayed through
     * handleOperation once the unlock screen returns with request code 108.
     */
    private var lastOperation: CharSequence? = ""


    /**
     * Set to 103 when the media picker returns. After the album picker (request 105) comes back,
     * hideSelectedFiles receives it as source and logs hide analytics only for that flow.
     */
    private var requestCode = 0
    private var hasPermission = false
    private var selectedPosition = 0
    private var lastVisibleItem = -1
    /**
     * Set to 3 for a photo or 4 for a video before each capture starts. A granted camera
     * permission result (1003) uses it to repeat the same capture. The value -1 means no capture
     * has been requested yet.
     */
    private var pendingRequestType = -1

    /**
     * Set once the long-press hint has been queued. Later cursor loads in this fragment instance
     * then never schedule the hint a second time.
     */
    private var loadScheduled = false


    // 0/1: by name, 2/3: by date, 6/7: by file count; the odd value of each pair sorts descending
    private var sortMode = 3

    private var selectedPaths: ArrayList<MediaFileInfo?>? = ArrayList()


    private var sortDialog: BottomSheetDialog? = null


    private val fadeInRunnable = Runnable { this.fadeInList() }


    /**
     * Delay in milliseconds before a cursor is applied while the adapter already has items. An
     * empty adapter is filled after 0 ms instead.
     */
    private val fadeInDelay = 300L

    /**
     * Created in setupRecyclerView. Most callers dereference it with !!, so it has to exist before
     * any load finishes or any result arrives.
     */
    private var adapter: DirectoryAdapter? = null


    /**
     * While the list moves, the FAB is made transparent (alpha 0) and its open menu is closed.
     * When scrolling stops, the fade-in is posted 1000 ms later, and any new scroll cancels that
     * pending fade-in.
     */
    private val scrollListener: RecyclerView.OnScrollListener =
        object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(
                recyclerView: RecyclerView,
                newState: Int,
            ) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    mBinding.fab.postDelayed(fadeInRunnable, 1000)
                    if (recyclerView.layoutManager != null) {
                        // The cast holds because the grid's GridLayoutManager extends
                        // LinearLayoutManager. The recorded position is only logged.
                        lastVisibleItem =
                            (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                        AppUtils.logTagged("DirectoryFragment", "lastVisibleItem =$lastVisibleItem")
                    }
                } else {
                    mBinding.fab.removeCallbacks(fadeInRunnable)
                    mBinding.fab.alpha = 0f
                    if (fabMenuOpen) {
                        hideFabMenu()
                    }
                }
            }
        }


    /**
     * Constructed with this fragment, which implements FolderView. It is used for the input
     * dialogs, moves, unhides and delete confirmations.
     */
    private var directoryOperator: DirectoryOperator? = null

    /**
     * Registered only when storage was not ready during loading. On DIR_INSERTED it replaces the
     * permission panel with the content and restarts loader 0. If that fails, the exception is
     * reported, HomeActivity is started, and the current activity is finished.
     */
    private val dirInsertedReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if ("com.callalin_gif.secret_gallery.DIR_INSERTED".equals(action, ignoreCase = true)) {
                AppUtils.logTagged("DirectoryFragment", "receiving action")
                if (!AppUtils.isActivityAlive(activity)) {
                    return
                }
                try {
                    mBinding.layoutContent.visibility = View.VISIBLE
                    mBinding.layoutStoragePermission.layoutPermissionRoot.visibility = View.GONE
                    LoaderManager.getInstance(this@DirectoryFragment)
                        .restartLoader(0, null, this@DirectoryFragment)
                } catch (e: Exception) {
                    e.printStackTrace()
                    AppUtils.logTagged("DirectoryFragment", "restarting home")
                    CrashReporter.logException(e)
                    startActivity(Intent(activity, HomeActivity::class.java))
                    requireActivity().finish()
                }
            }
        }
    }


    /**
     * Added in onCreateView and removed in onDestroyView. It forwards each hint change to the
     * adapter through onDirectoryListUpdate.
     */
    private val hintListener = HintChangeListener { dirInfo: HintDialog ->
        this.onDirectoryListUpdate(dirInfo)
    }


    /**
     * Drives the status bar above the grid. Cloud upload actions and device transfer (SEND_*)
     * actions share the same bar, icon and text view. It receives broadcasts only while
     * registered, which is from initViews or onResume until onStop.
     */
    private val uploadProgressReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val action = intent?.action
            AppUtils.logTagged("DirectoryFragment", "action $action")
            when (action) {
                "com.callalin.FILE_UPLOAD_PROGRESS_ACTION" -> {
                    // The click handler is replaced on every progress broadcast. A tap opens the
                    // transfer list and then hides the bar on the next turn of the message loop.
                    mBinding.layoutUploadHint.setOnClickListener {
                        startActivity(Intent(requireActivity(), TransferListActivity::class.java))
                        mBinding.layoutUploadHint.postDelayed({
                            mBinding.layoutUploadHint.visibility = View.GONE
                        }, 0)
                    }

                    mBinding.ivCloud.setImageResource(DrawableRes.ic_cloud_upload_grey)
                    mBinding.layoutUploadHint.visibility = View.VISIBLE
                    mBinding.ivArrow.visibility = View.GONE
                    mBinding.tvUploadHint.setText(StringRes.your_file_is_uploading)
                }

                "com.callalin_gif.secret_gallery.SEND_PROGRESS" -> {
                    // For a device transfer, the bar shows the progress extra inside
                    // transfer_progress, and a tap opens the old-device screen instead of the
                    // transfer list.
                    val progress = intent?.getStringExtra("progress")
                    mBinding.layoutUploadHint.visibility = View.VISIBLE
                    mBinding.ivArrow.visibility = View.GONE
                    mBinding.layoutUploadHint.setOnClickListener {
                        startActivity(Intent(requireActivity(), OldDeviceActivity::class.java))
                    }

                    mBinding.tvUploadHint.text =
                        getString(StringRes.transferring_files) + " " + getString(
                            StringRes.transfer_progress,
                            progress
                        )
                }

                "com.callalin.FILE_UPLOAD_STOP_ACTION" -> {
                    mBinding.layoutUploadHint.visibility = View.GONE
                }

                "com.callalin.FILE_UPLOAD_ERROR_ACTION" -> {
                    mBinding.layoutUploadHint.visibility = View.VISIBLE
                    mBinding.ivArrow.visibility = View.GONE
                    mBinding.tvUploadHint.text = getString(StringRes.file_sync_failed)
                }

                "com.callalin.FILE_UPLOAD_COMPLETE_ACTION" -> {
                    mBinding.ivCloud.setImageResource(DrawableRes.ic_cloud_done_grey)
                    // Completion changes the icon in every case, but the text is updated only when
                    // the bar is already showing. A complete broadcast therefore never makes a
                    // hidden bar appear.
                    if (mBinding.layoutUploadHint.visibility == View.VISIBLE) {
                        mBinding.layoutUploadHint.visibility = View.VISIBLE
                        mBinding.tvUploadHint.setText(StringRes.file_sync_completed)
                    }
                }

                "com.callalin_gif.secret_gallery.COMMON_ERROR",
                "com.callalin_gif.secret_gallery.SEND_SUCCESS",
                "com.callalin_gif.secret_gallery.SEND_CANCEL",
                    -> {
                    // The end of a transfer, a cancellation or a generic error hides the bar
                    // completely.
                    mBinding.layoutUploadHint.visibility = View.GONE
                }
            }
        }
    }


    private val userInfoListener = UserHelper.UserInfoListener { userInfo: UserInfo? ->
        this.onUserInfoChanged(this, userInfo)
    }

    
    private val isSortByDate: Boolean
        get() = sortMode == 2 || sortMode == 3

    
    private val isSortByName: Boolean
        get() = sortMode == 0 || sortMode == 1

    
    private val isCountSort: Boolean
        get() = sortMode == 6 || sortMode == 7

    
    /**
     * Falls back to 0 (name, ascending) when no mode has been saved. That overrides the field's
     * initial value of 3.
     */
    private fun loadSortMode() {
        sortMode = PreferenceHelper.getInstance()
            .getInt(
                "directory_sort_mode",
                0
            )
    }

    
    /**
     * The layout manager state is saved before loadDirectories and restored after it, which keeps
     * the scroll position when the list is refilled. The long-press hint check runs only when the
     * cursor has rows. Exceptions are printed and reported, not rethrown.
     */
    private fun applyCursorData() {
        try {
            mBinding.tvState.visibility = View.GONE
            AppUtils.logTagged("DirectoryFragment", " data count =" + cursor?.count)
            val recyclerView = mBinding.recycleView
            val state = (recyclerView.layoutManager?.onSaveInstanceState())
            adapter!!.loadDirectories(cursor)
            recyclerView.layoutManager?.onRestoreInstanceState(state)
            if ((cursor?.count ?: 0) > 0) {
                showLongPressHintAsync()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            CrashReporter.logException(e)
        }
    }

    
    /**
     * A tap while the sheet is already showing is ignored. Otherwise a new sheet is inflated each
     * time, and its check marks and direction arrows are set from the current sortMode before it
     * is shown.
     */
    private fun showSortMenu() {
        if (sortDialog != null && sortDialog!!.isShowing) {
            return
        }

        sortDialog = BottomSheetDialog(requireContext())
        val bottomSheetView =
            layoutInflater.inflate(LayoutRes.bottom_sort_menu, null)
        sortDialog!!.setContentView(bottomSheetView)

        updateSortIcons(bottomSheetView)

        bottomSheetView.findViewById<View>(IdRes.layout_sort_by_name)!!
            .setOnClickListener { view: View? ->
                this.onSortByNameClick(bottomSheetView, view)
            }

        bottomSheetView.findViewById<View>(IdRes.layout_sort_by_date)!!
            .setOnClickListener { view: View? ->
                this.onSortByDateClick(bottomSheetView, view)
            }
        bottomSheetView.findViewById<View>(IdRes.layout_sort_by_count)!!
            .setOnClickListener { view: View? ->
                this.onSortByCountClick(bottomSheetView, view)
            }

        sortDialog!!.show()
    }

    
    /**
     * Only logs the value and then forwards it. checkAndScheduleLoad later reads userVisibleHint
     * to decide whether the hint may show.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        val fragmentInfo = "DirectoryFragment"
        AppUtils.logTagged(fragmentInfo, "setUserVisibleHint =$isVisibleToUser")
        super.setUserVisibleHint(isVisibleToUser)
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        mBinding = FragmentDirectory2Binding.inflate(inflater, container, false)
        // The FAB menu overlay is an included layout inside the main binding. It is bound on its
        // own so that container, fabMain and layoutMenuItems can be reached directly.
        fabMenuBinding = LayoutFabMenuBinding.bind(mBinding.layoutFabMenu!!.root)
        // Paired with removeHintChangeListener in onDestroyView.
        HintManager.addHintChangeListener(hintListener)
        return mBinding.root
    }


    /**
     * Order matters here. The adapter and FAB must exist before initViews wires their listeners.
     * directoryOperator, filePresenter, progressHelper and mAllOperationArrays must be ready
     * before initViews starts a load or a menu tap can use them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        setupFab()
        directoryOperator = DirectoryOperator(this)
        filePresenter = FilePresenterFactory.create(requireActivity())
        progressHelper = ProgressDialogHelper(requireActivity(), false)
        mAllOperationArrays = resources.getStringArray(ArrayRes.dir_menu_all)
        initViews()
    }

    
    /**
     * Dispatches by request code: 1001 and 1002 are camera results; 102 is a move target; 103 is
     * picked media, which opens the album picker (105); 106 sets a lock password; 107 removes a
     * lock; 108 and 109 continue the pending action after an unlock; 110 is a chosen cover. Every
     * code except the camera codes needs RESULT_OK.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1001 / 1002: results of the camera photo and video capture
        if (requestCode == 1001 || requestCode == 1002) {
            val context: Context = requireContext()
            // handleCaptureResult gets the stored cameraUri and returns null when nothing usable
            // came back. Only a non-null path is saved into the default camera directory, with the
            // request code passed along, and is then reported to HintManager.
            val path = MediaCapture.handleCaptureResult(context, requestCode, resultCode, data, cameraUri)
            if (path != null) {
                repository.saveToDefaultCameraDirectory(requireContext(), path, requestCode)
                HintManager.onFilesAdded(requireActivity())
            }
        } else if (requestCode == 102) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // The picker answers with dir_id and dir_name. An empty id shows please_select_dir
                // instead of moving, and the directory that moves is selectedDirectory.
                val destDirId = data.getStringExtra("dir_id")
                val destDirName = data.getStringExtra("dir_name")
                AppUtils.logTagged("DirectoryFragment", "destDirId =$destDirId")
                if (!TextUtils.isEmpty(destDirId)) {
                    val activity = activity
                    if (activity != null && destDirId != null) {
                        directoryOperator!!.moveDirectory(activity, selectedDirectory, destDirId, destDirName)
                    }
                } else {
                    AppUtils.showToastMessage(activity, getString(StringRes.please_select_dir))
                }
            }
        } else if (requestCode == 103 && resultCode == Activity.RESULT_OK && data != null) {
            this.requestCode = requestCode
            // The picker returns a MediaListCache session id. A missing id or cache entry leaves
            // selectedPaths null, and hideSelectedFiles then shows the "please select" snackbar.
            selectedPaths = data.getStringExtra("selected_media_session_id")
                ?.let { MediaListCache.take(it) }
                ?.filterIsInstance<MediaFileInfo>()
                ?.let { ArrayList<MediaFileInfo?>(it) }
            // selectedPaths stays in the field until the album picker (105) returns. At that point
            // it becomes the list of files to hide.
            startActivityForResult(
                Intent(activity, ComposeCustomDirPickerActivity::class.java),
                105
            )
        } else if (requestCode == 105 && resultCode == Activity.RESULT_OK) {
            // The id and name can be null if the picker returned no extras. They are passed on to
            // hideSelectedFiles as they are.
            val destId = data?.getStringExtra("dir_id")
            val destName = data?.getStringExtra("dir_name")
            this.hideSelectedFiles(destId, destName, selectedPaths, this.requestCode)
        } else if (requestCode == 106 && resultCode == Activity.RESULT_OK) {
            if (selectedDirectory != null) {
                // A RESULT_OK from the lock-set screen must carry lock_dir_password, because the
                // !! throws when the extra is missing.
                val password = data?.getStringExtra("lock_dir_password")!!
                repository.setDirectoryPassword(
                    requireContext(),
                    selectedDirectory?.dirId!!,
                    password
                )
            }
        } else if (requestCode == 107 && resultCode == Activity.RESULT_OK) {
            if (selectedDirectory != null) {
                requireContext().let {
                    // Removing the lock passes the directory's current dirPassword, and the !!
                    // requires it to be non-null.
                    repository.cancelDirectoryPassword(
                        it, selectedDirectory?.dirId!!,
                        selectedDirectory?.dirPassword!!
                    )
                }
            }
        } else if (requestCode == 108 && resultCode == Activity.RESULT_OK) {
            if (selectedDirectory != null) {
                // The unlock succeeded, so the menu item that was tapped on the locked directory
                // is now run.
                handleOperation(mAllOperationArrays, lastOperation, selectedDirectory!!)
            }
        } else if (requestCode == 109 && resultCode == Activity.RESULT_OK) {
            if (selectedDirectory != null) {
                // The unlock succeeded after a tap on a locked album, so its detail screen opens
                // with the position saved in onDirectoryLongClick.
                openDirectoryDetail(selectedDirectory, selectedPosition)
            }
        } else if (requestCode == 110 && resultCode == Activity.RESULT_OK) {
            // The cover picker returns a Serializable list. Anything other than an ArrayList gives
            // null, which leads to the select_cover_error toast.
            val serializableExtra = data?.getSerializableExtra("selected_paths")
            val selectedPaths =
                if (serializableExtra is ArrayList<*>) serializableExtra as ArrayList<HiddenFileInfo?>? else null

            if (!AppUtils.isListEmpty(selectedPaths)) {
                val info = selectedPaths!![0]
                // Takes the first non-empty value among path, thumbUrl and url. For example, path
                // "" and thumbUrl "a.jpg" give "a.jpg", and when all three are empty the result is
                // "".
                val path =
                    if (!TextUtils.isEmpty(info?.path)) info?.path else if (!TextUtils.isEmpty(
                            info?.thumbUrl
                        )
                    ) info?.thumbUrl else if (!TextUtils.isEmpty(info?.url)) info?.url else ""

                // The cover override is stored in MMKV under "cover_url" plus the directory id,
                // and the adapter is then rebound in full.
                MmkvPrefs.putStringWithContext("cover_url" + selectedDirectory!!.dirId, path, activity)

                adapter!!.notifyDataSetChanged()
                AppUtils.showToastRes(activity, StringRes.cover_set)
            } else {
                AppUtils.showToastRes(activity, StringRes.select_cover_error)
            }
        }
    }

    
    /**
     * A logged-in user triggers a new fetch of the directory list from the cloud. A logged-out
     * state triggers a local recount of files. Both branches then recheck hints.
     */
    private fun onUserInfoChanged(fragment: DirectoryFragment?, userInfo: UserInfo?) {
        if (userInfo != null) {
            repository.getDirectoryListFromCloud(requireContext())
        } else {
            repository.updateLocalDirectoryFileCount(requireContext())
        }
        HintManager.checkHintsAsync()
    }

    private fun onSortButtonClick(v: View?) {
        showSortMenu()
    }


    /**
     * Returns true until disableLongPressHint stores false, so the hint is pending by default.
     */
    private fun isDirectoryEditHintPending(): Boolean {
        val editHint = "directory_edit"
        return PreferenceHelper.getInstance().getBoolean(editHint, true)
    }

    
    private fun showContentView() {
        mBinding.layoutStoragePermission.layoutPermissionRoot.visibility = View.GONE
        mBinding.layoutContent.visibility = View.VISIBLE
        mBinding.layoutWelcomeScreen.layoutWelcomeRoot.visibility = View.GONE
    }

    
    /**
     * Hides the permission and content panels and underlines the import link. The click listeners
     * are set again each time the welcome screen appears.
     */
    private fun showWelcomeScreen() {
        val fragmentInfo = "DirectoryFragment"
        val info = "showWelcomeScreen"
        AppUtils.logTagged(fragmentInfo, info)
        mBinding.layoutStoragePermission.layoutPermissionRoot.visibility = View.GONE
        mBinding.layoutContent.visibility = View.GONE
        mBinding.layoutWelcomeScreen.layoutWelcomeRoot.visibility = View.VISIBLE
        mBinding.layoutWelcomeScreen.tvImportOldDevice.paintFlags =
            mBinding.layoutWelcomeScreen.tvImportOldDevice.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        mBinding.layoutWelcomeScreen.btnCreateAlbum.setOnClickListener { view: View -> this.onWelcomeCreateClick(view) }
        mBinding.layoutWelcomeScreen.tvImportOldDevice.setOnClickListener { view: View -> this.onImportClick(view) }
    }

    private fun onWelcomeCreateClick(v: View?) {
        AnalyticsTracker.logEvent("create_new_album")
        // Runs on the next turn of the message loop after the click has been handled.
        mBinding.layoutContent.post { this.onWelcomeCreateRun() }
    }

    /**
     * On the first launch, this tap only dismisses the welcome screen and reloads. The reload
     * shows the grid, or the welcome screen again if there are still no directories. On later taps
     * it opens the create-album dialog (action 1).
     */
    private fun onWelcomeCreateRun() {
        if (isFirstLaunch) {
            isFirstLaunch = false
            mBinding.layoutContent.visibility = View.VISIBLE
            mBinding.layoutWelcomeScreen.layoutWelcomeRoot.visibility = View.GONE
            this.checkPermissionAndLoad()
        } else {
            onFabMenuAction(1)
        }
    }

    private fun onImportClick(v: View?) {
        AnalyticsTracker.logEvent("import_from_old_device")
        startActivity(Intent(requireActivity(), DeviceMigrateActivity::class.java))
        // The migrate screen opens right away. On the first launch, the queued onImportRun also
        // leaves the welcome screen and reloads, and on later taps nothing else happens.
        mBinding.layoutContent.post { this.onImportRun() }
    }

    private fun onImportRun() {
        if (isFirstLaunch) {
            isFirstLaunch = false
            mBinding.layoutWelcomeScreen.layoutWelcomeRoot.visibility = View.GONE
            mBinding.layoutContent.visibility = View.VISIBLE
            this.checkPermissionAndLoad()
        }
    }

    
    /**
     * Called from initViews, onResume, the welcome actions and the storage permission result.
     * Without storage permission it shows the grant panel. Otherwise it starts the background
     * load, which restarts loader 0, so the directories are queried again on every resume.
     */
    private fun checkPermissionAndLoad() {
        hasPermission = AppUtils.hasStoragePermission(requireActivity())

        if (!hasPermission) {
            mBinding.layoutStoragePermission.layoutPermissionRoot.visibility = View.VISIBLE
            mBinding.layoutContent.visibility = View.GONE
            mBinding.layoutWelcomeScreen.layoutWelcomeRoot.visibility = View.GONE
            mBinding.layoutStoragePermission.btnGrantPermission.setOnClickListener { view: View? ->
                this.onPermissionButtonClick(
                    view
                )
            }
        } else {
            loadDirectoriesAsync()
        }
    }

    private fun onPermissionButtonClick(v: View?) {
        requestStoragePermission()
    }

    
    private fun requestStoragePermission() {
        // The answer arrives in onRequestPermissionsResult with request code 1102.
        requestPermissions(
            arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ),
            1102
        )
    }


    /**
     * Builds a new filter with all eight actions that uploadProgressReceiver handles, then
     * registers the receiver with the local broadcast manager.
     */
    private fun registerUploadReceiver() {
        uploadFilter = IntentFilter()
        uploadFilter!!.addAction("com.callalin.FILE_UPLOAD_PROGRESS_ACTION")
        uploadFilter!!.addAction("com.callalin.FILE_UPLOAD_COMPLETE_ACTION")
        uploadFilter!!.addAction("com.callalin.FILE_UPLOAD_ERROR_ACTION")
        uploadFilter!!.addAction("com.callalin.FILE_UPLOAD_STOP_ACTION")
        uploadFilter!!.addAction("com.callalin_gif.secret_gallery.SEND_PROGRESS")
        uploadFilter!!.addAction("com.callalin_gif.secret_gallery.SEND_SUCCESS")
        uploadFilter!!.addAction("com.callalin_gif.secret_gallery.SEND_CANCEL")
        uploadFilter!!.addAction("com.callalin_gif.secret_gallery.COMMON_ERROR")
        LocalBroadcastManager.getInstance(requireContext())
            .registerReceiver(uploadProgressReceiver, uploadFilter!!)
    }


    /**
     * AsyncTask.execute runs checkAndScheduleLoad on the shared background executor, off the UI
     * thread.
     */
    private fun showLongPressHintAsync() {
        AsyncTask.execute { this.checkAndScheduleLoad() }
    }


    /**
     * The long-press hint shows only if all of these hold: the stored flag is still true, the hint
     * has not been scheduled yet, the activity is alive, and the fragment is added and visible.
     * Only then is loadScheduled set and the hint posted to the UI thread.
     */
    private fun checkAndScheduleLoad() {
        try {
            val showHint = isDirectoryEditHintPending()
            if (!showHint) {
                return
            }

            if (loadScheduled) {
                return
            }

            if (!AppUtils.isActivityAlive(getActivity())) {
                return
            }

            if (!this.isAdded || !this.userVisibleHint) {
                return
            }

            val activity = getActivity() ?: return

            loadScheduled = true
            requireActivity().runOnUiThread { this.showLongPressHint() }
        } catch (e: Exception) {
            e.printStackTrace()
            CrashReporter.logException(e)
        }
    }

    
    /**
     * The intro view is anchored to the RecyclerView's second child, which is null when fewer than
     * two item views are laid out. The stored flag is cleared right after the hint is shown.
     */
    private fun showLongPressHint() {
        val activity = getActivity()
        val hintText = getString(StringRes.long_press_to_edit)

        val anchorView = mBinding.recycleView.getChildAt(1)

        AppUtils.showIntroView(
            activity, hintText,
            anchorView, "directory_edit", true
        )
        disableLongPressHint(hintText)
    }

    /**
     * Showing the hint clears the "directory_edit" flag, so isDirectoryEditHintPending returns
     * false from then on and the hint never comes back.
     */
    private fun disableLongPressHint(text: String?) {
        val editHint = "directory_edit"
        PreferenceHelper.getInstance().putBoolean2(editHint, false)
    }


    private fun loadDirectoriesAsync() {
        AsyncTask.execute { this.loadDirectoriesInBackground() }
    }


    /**
     * Runs on an AsyncTask thread. The cloud fetch and the storage check happen off the UI thread,
     * and loader restarts are then posted to the main handler and skipped if the fragment is no
     * longer added.
     */
    private fun loadDirectoriesInBackground() {
        if (!AppUtils.isActivityAlive(getActivity())) {
            return
        }

        repository.getDirectoryListFromCloud(requireContext())

        val className = "DirectoryFragment"
        val msg = "tryLoadData"
        AppUtils.logTagged(className, msg)

        // When storage is ready, the loader is restarted. When it is not, the loader is still
        // restarted, and the fragment also listens for DIR_INSERTED so it can reload once a
        // directory is inserted.
        if (StorageHelper.isReady(requireContext())) {
            handler.post {
                if (isAdded) {
                    try {
                        LoaderManager.getInstance(this).restartLoader(0, null, this)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        CrashReporter.logException(e)
                    }
                }
            }
        } else {
            AppUtils.logTagged("DirectoryFragment", "not ready")
            handler.post {
                if (!isAdded) return@post
                LoaderManager.getInstance(this).restartLoader(0, null, this)
                LocalBroadcastManager.getInstance(requireActivity()).registerReceiver(
                    dirInsertedReceiver,
                    IntentFilter("com.callalin_gif.secret_gallery.DIR_INSERTED")
                )
            }
        }
    }


    private fun setupRecyclerView() {
        adapter = DirectoryAdapter(requireActivity())
        val layoutManager = GridLayoutManager(getActivity(), 2)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val viewType = getDirectoryAdapter()!!.getItemViewType(position)
                when (viewType) {
                    // View type 0 spans both columns as a full-width row. View type 1 takes a
                    // single column of the two-column grid.
                    0 -> return 2
                    1 -> return 1
                    else -> return -1
                }
            }
        }

        mBinding.recycleView.layoutManager = layoutManager
        mBinding.recycleView.adapter = adapter
        mBinding.recycleView.addOnScrollListener(scrollListener)

        mBinding.layoutStoragePermission.tvPermissionHint.text = getString(
            StringRes.home_permission_hint,
            AppUtils.getLocaleAppName(requireActivity())
        )

        // Pads the toolbar by the top system inset.
        EdgeToEdgeHelper.applyTopInset(mBinding.toolbar)

        // The status bar stays hidden until an upload or transfer broadcast shows it.
        mBinding.layoutUploadHint.visibility = View.GONE

        AppUtils.logTagged("DirectoryFragment", "is first launch = " + isFirstLaunch)
    }

    fun getDirectoryAdapter(): DirectoryAdapter? {
        return adapter
    }

    /**
     * Wired as the adapter's more-click listener, and opens the operation menu for the tapped
     * directory.
     */
    private fun onDirectoryClick(dirInfo: DirectoryInfo?, position: Int) {
        if (dirInfo != null) {
            showDirectoryMenu(dirInfo)
        }
    }

    /**
     * Wired as the adapter's item-click listener. It first records the selection. A locked
     * directory then goes through the unlock screen (request 109) before opening, and an unlocked
     * one opens directly.
     */
    private fun onDirectoryLongClick(dirInfo: DirectoryInfo?, position: Int) {
        selectedDirectory = dirInfo
        selectedPosition = position

        if (dirInfo != null) {
            if (dirInfo.isLocked) {
                startLockActivity(dirInfo, 109)
            } else {
                openDirectoryDetail(dirInfo, position)
            }
        }
    }


    /**
     * The menu holds four entries, with actions 0, 1, 3 and 4. The list is cleared first so that a
     * recreated view does not add the entries twice.
     */
    private fun setupFab() {
        fabMenuItems.clear()

        fabMenuItems.add(
            FabMenuItem(
                DrawableRes.ic_video_library_white_24dp,
                StringRes.add_images_and_videos, 0
            )
        )

        fabMenuItems.add(
            FabMenuItem(
                DrawableRes.ic_create_new_folder, StringRes.create_album,
                1
            )
        )

        fabMenuItems.add(
            FabMenuItem(
                DrawableRes.ic_photo_camera_white_24dp,
                StringRes.take_photo, 3
            )
        )

        fabMenuItems.add(
            FabMenuItem(
                DrawableRes.ic_videocam_white_24dp,
                StringRes.record_video, 4
            )
        )

        mBinding.fab.setOnClickListener { v: View? ->
            this.onFabClick(
                v
            )
        }
        // A tap on the dimmed container or on the main button inside the overlay closes the menu.
        // A tap on the normal FAB toggles it.
        fabMenuBinding.container.setOnClickListener { v: View ->
            this.onFabCloseClick(
                v
            )
        }
        fabMenuBinding.fabMain.setOnClickListener { v: View ->
            this.onFabOverlayClick(
                v
            )
        }
    }

    private fun onFabClick(v: View?) {
        onFabToggle()
    }

    private fun onFabCloseClick(v: View) {
        hideFabMenu()
    }

    private fun onFabOverlayClick(v: View) {
        hideFabMenu()
    }

    private fun onFabToggle() {
        if (fabMenuOpen) {
            hideFabMenu()
        } else {
            AnalyticsTracker.logEvent("click_fab_home")
            showFabMenu()
        }
    }

    
    /**
     * Swaps the FAB for the overlay and inflates one row per fabMenuItems entry each time the menu
     * opens, so the rows always reflect the current list.
     */
    private fun showFabMenu() {
        fabMenuOpen = true

        mBinding.fab.visibility = View.GONE
        fabMenuBinding.container.visibility = View.VISIBLE

        fabMenuBinding.layoutMenuItems.removeAllViews()

        for (item in fabMenuItems) {
            val inflater = LayoutInflater.from(requireContext())
            val menuView = inflater.inflate(
                LayoutRes.item_fab_menu,
                fabMenuBinding.layoutMenuItems, false
            )

            val icon = menuView.findViewById<ImageView>(IdRes.iv_menu_icon)!!
            val title = menuView.findViewById<TextView>(IdRes.tv_menu_title)!!

            icon.setImageResource(item.iconRes)
            title.setText(item.titleRes)

            menuView.setOnClickListener { v: View? ->
                this.onFabMenuItemClick(
                    item, v
                )
            }

            fabMenuBinding.layoutMenuItems.addView(menuView)
        }

        val anim = AnimationUtils.loadAnimation(
            requireContext(), AnimRes.rotate_open_anim
        )
        fabMenuBinding.fabMain.startAnimation(anim)
    }

    private fun onFabMenuItemClick(item: FabMenuItem, v: View?) {
        onFabMenuAction(item.action)
        hideFabMenu()
    }

    
    /**
     * The flag clears immediately, so repeated calls do nothing. The overlay stays visible until
     * the close animation ends, and then the normal FAB returns.
     */
    private fun hideFabMenu() {
        if (!fabMenuOpen) return
        fabMenuOpen = false

        val anim = AnimationUtils.loadAnimation(
            requireContext(), AnimRes.rotate_close_anim
        )
        fabMenuBinding.fabMain.startAnimation(anim)

        anim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
            }

            override fun onAnimationEnd(animation: Animation) {
                fabMenuBinding.container.visibility = View.GONE
                mBinding.fab.visibility = View.VISIBLE
            }

            override fun onAnimationRepeat(animation: Animation) {
            }
        })
    }


    // 0: add media, 1: create album, 2: lock settings, 3: take photo, 4: record video
    private fun onFabMenuAction(action: Int) {
        when (action) {
            0 -> {
                // Media picked here comes back with request code 103, which then opens the album
                // picker.
                startActivityForResult(
                    Intent(
                        getActivity(),
                        MediaSelectionActivity::class.java
                    ),
                    103
                )
                AnalyticsTracker.logEvent("click_add_media")
            }

            1 -> {
                AnalyticsTracker.logEvent("click_create_album")
                val activity = getActivity()
                val newDirectoryHint = getString(StringRes.enter_album_name)
                val createAlbum = getString(StringRes.create_album)
                // The dialog's positive action builds and saves the new album in
                // createDirectoryFromDialog.
                directoryOperator!!.showInputDialog(
                    activity, newDirectoryHint,
                    createAlbum, ""
                ) { e: MaterialDialog, a: DialogAction? ->
                    this.createDirectoryFromDialog(
                        e, a
                    )
                }
            }

            2 -> startActivityForResult(
                Intent(
                    getActivity(),
                    LockSettingActivity::class.java
                ), 0
            )
            3 -> {
                // Records which capture was requested so that a later camera permission grant
                // (1003) can repeat it. The returned uri is kept for the 1001 or 1002 result.
                pendingRequestType = 3
                AnalyticsTracker.logEvent("click_take_photo")
                cameraUri = MediaCapture.takePhoto(this)
            }

            4 -> {
                pendingRequestType = 4
                AnalyticsTracker.logEvent("click_record_video")
                cameraUri = MediaCapture.recordVideo(this)
            }
        }
    }

    
    /**
     * Builds an unlocked album of type GALLERY with an empty password and a fresh UUID, using the
     * typed name as it stands. uid is set only when a user is logged in, and mode comes from
     * AppLockManager. Nothing is created when the dialog has no input field.
     */
    private fun createDirectoryFromDialog(dialog: MaterialDialog, o: DialogAction?) {
        val context = requireActivity()
        val activity = getActivity()
        val focusView = context.currentFocus
        AppUtils.hideKeyboard(activity, focusView)

        val editText = dialog.inputEditText ?: return

        val newDirectory = DirectoryInfo()
        newDirectory.isLocked = false
        newDirectory.directoryType = "GALLERY"
        newDirectory.dirPassword = ""
        newDirectory.directoryName = editText.text.toString()
        newDirectory.dirId = AppUtils.generateUuid()

        if (UserHelper.isLoggedIn(requireContext())) {
            newDirectory.uid = UserHelper.getUserId(requireContext())
        }
        newDirectory.mode = AppLockManager.getModeName()

        repository.createDirectory(
            requireContext(),
            newDirectory
        )
    }

    
    /**
     * Picks one of four label arrays based on whether fileCount is above 0 and whether the
     * directory is locked. Tapped labels are matched by text against dir_menu_all, so a shown
     * label triggers an action only if it equals one of those entries.
     */
    private fun showDirectoryMenu(dirInfo: DirectoryInfo) {
        selectedDirectory = dirInfo

        val menuDialog = MaterialDialog.Builder(requireActivity())
            .title(dirInfo.directoryName.orEmpty())
            .titleColor(ContextCompat.getColor(requireContext(), ColorRes.black))
        if (dirInfo.fileCount > 0) {
            if (dirInfo.isLocked) {
                menuDialog.items(*this.resources.getStringArray(ArrayRes.dir_menu_locked))
            } else {
                menuDialog.items(*this.resources.getStringArray(ArrayRes.dir_menu_unlocked))
            }
        } else {
            if (dirInfo.isLocked) {
                menuDialog.items(*this.resources.getStringArray(ArrayRes.dir_menu_no_file_locked))
            } else {
                menuDialog.items(*this.resources.getStringArray(ArrayRes.dir_menu_no_file_unlocked))
            }
        }
        // The callback captures this dirInfo rather than reading selectedDirectory, so the
        // directory that was clicked is the one used.
        menuDialog.itemsCallback { dialog: MaterialDialog?, view: View?, position: Int, text: CharSequence ->
            this.onDirectoryMenuClick(
                dirInfo, dialog, view, position, text
            )
        }
            .build().show()
    }

    /**
     * The lock labels (set or remove a password) go straight to their screens for any directory.
     * Other labels run at once on an unlocked directory. On a locked one they wait for the unlock
     * screen (108) and are then replayed from lastOperation.
     */
    private fun onDirectoryMenuClick(
        dirInfo: DirectoryInfo,
        dialog: MaterialDialog?,
        view: View?,
        which: Int,
        text: CharSequence,
    ) {
        lastOperation = text
        if (!dirInfo.isLocked) {
            if (!this.handleLockOperation(mAllOperationArrays, text, dirInfo)) {
                handleOperation(mAllOperationArrays, text, dirInfo)
            } else {
                val className = "DirectoryFragment"
                val msg = "operate lock"
                AppUtils.logTagged(className, msg)
            }
        } else {
            if (!this.handleLockOperation(mAllOperationArrays, text, dirInfo)) {
                startLockActivity(dirInfo, 108)
            } else {
                val className = "DirectoryFragment"
                val msg = "operate lock"
                AppUtils.logTagged(className, msg)
            }
        }
    }

    
    /**
     * Index 5 removes the password through request 107, which opens the unlock screen with the
     * current password. Index 6 sets a password through request 106, which requires premium.
     * Returns true when the text matched either label, so the caller skips other handling.
     */
    private fun handleLockOperation(
        ss: Array<String>,
        text: CharSequence?,
        dirInfo: DirectoryInfo,
    ): Boolean {
        if (TextUtils.equals(text, ss[5])) {
            startLockActivity(dirInfo, 107)
            return true
        } else if (TextUtils.equals(text, ss[6])) {
            startLockActivity(dirInfo, 106)
            return true
        }
        return false
    }

    
    /**
     * Both screens receive the directory id and name. For request 106 without valid premium, the
     * premium hint is shown and no screen starts, so no 106 result ever comes back. Every other
     * code opens the unlock screen with the stored password, and onActivityResult handles its
     * result by code.
     */
    private fun startLockActivity(dirInfo: DirectoryInfo, request: Int) {
        val intent = Intent()
        intent.putExtra("lock_directory_id", dirInfo.dirId)
        intent.putExtra("lock_directory_name", dirInfo.directoryName)
        if (request == 106) {
            if (!PremiumHelper.isPremiumValid(activity)) {
                AnalyticsUtil.logEvent("prepage_from_dir_lock", activity)
                PremiumHelper.showPremiumHint(requireActivity())
                return
            }
            intent.setClass(requireContext(), DirectoryLockSetActivity::class.java)
        } else {
            intent.putExtra("lock_dir_password", dirInfo.dirPassword)
            intent.setClass(requireContext(), DirectoryLockActivity::class.java)
        }
        startActivityForResult(intent, request)
    }

    
    /**
     * Indices 0 to 4 of dir_menu_all are rename, unhide, move (picker 102), trash and set cover
     * (picker 110). Text that matches none of them is only logged.
     */
    private fun handleOperation(
        ss: Array<String>,
        text: CharSequence?,
        dirInfo: DirectoryInfo,
    ) {
        if (ss[0].contentEquals(text)) {
            val activity = getActivity()
            val newDirectoryHint = getString(StringRes.add_folder_hint)
            val changeName = getString(StringRes.rename)

            directoryOperator!!.showInputDialog(
                activity, newDirectoryHint,
                changeName, dirInfo.directoryName
            ) { e: MaterialDialog, a: DialogAction? ->
                this.renameDirectoryCallback(
                    dirInfo, e, a
                )
            }
        } else if (ss[1].contentEquals(text)) {
            // The progress maximum is the directory's fileCount, and onProgress values are passed
            // straight to the dialog.
            progressHelper!!.setMax(dirInfo.fileCount)
            directoryOperator!!.unhideDirectory(getActivity(), dirInfo, object : ProcessListenerAdapter() {
                override fun onStart() {
                    AppUtils.logTagged("DirectoryFragment", "onStart")
                    progressHelper!!.show()
                }

                override fun onSuccess(isSuccess: Boolean, vararg objects: Any?) {
                    if (!AppUtils.isActivityAlive(getActivity())) {
                        return
                    }

                    progressHelper!!.dismiss()
                    // With no extra objects, the unhide succeeded in full and the hint shows
                    // fileCount. With a success list and a failed list, the hint shows both sizes,
                    // for example 8 unhidden and 2 failed. Any other shape is only logged.
                    if (isSuccess && objects.size == 0) {
                        val info = getString(
                            StringRes.unhide_suc_hint,
                            "" + dirInfo.fileCount
                        )
                        showOperationHint(info)
                        return
                    }
                    if (isSuccess && objects.size == 2) {
                        try {
                            val successList = objects[0] as List<HiddenFileInfo>
                            val failedList = objects[1] as List<HiddenFileInfo?>

                            if (AppUtils.isListEmpty(failedList)) {
                                val info = getString(
                                    StringRes.unhide_suc_hint, "" + dirInfo.fileCount
                                )
                                showOperationHint(info)
                            } else {
                                val info = getString(
                                    StringRes.unide_and_undownload_hint,
                                    successList.size, failedList.size
                                )
                                showOperationHint(info)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            CrashReporter.logException(e)
                        }
                    }

                    val st = "DirectoryFragment"
                    val msg = "onShow isSuccess =$isSuccess"
                    AppUtils.logTagged(st, msg)
                }

                override fun onError(error: CopyInfo) {
                    if (!AppUtils.isActivityAlive(getActivity())) {
                        return
                    }

                    progressHelper!!.dismiss()
                    // The progress dialog is closed first, and the copy error is then shown
                    // through AppUtils.handleCopyError.
                    AppUtils.handleCopyError(getActivity(), error)
                    AppUtils.logTagged("DirectoryFragment", "onError error =" + error)
                }

                override fun onProgress(p: Int) {
                    progressHelper!!.setProgress(p)
                }
            })
        } else if (ss[2].contentEquals(text)) {
            // The target picker returns with request code 102. The directory that moves is
            // selectedDirectory, which was set when this menu opened.
            startActivityForResult(
                Intent(
                    getActivity(),
                    ComposeCustomDirPickerActivity::class.java
                ), 102
            )
        } else if (ss[3].contentEquals(text)) {
            trashDirectory(dirInfo)
        } else if (ss[4].contentEquals(text)) {
            // The cover picker is told which album it is for through dir_id, and answers with
            // request code 110.
            val intent = Intent(getActivity(), AlbumCoverSelectionActivity::class.java)
            intent.putExtra("dir_id", dirInfo.dirId)
            startActivityForResult(intent, 110)
        } else {
            AppUtils.logTagged("DirectoryFragment", "unknown operation")
        }
    }

    
    /**
     * Hides the keyboard first. The DirectoryInfo passed in is then changed in place and saved
     * through updateDirectoryName. Nothing changes if the dialog has no input field.
     */
    private fun renameDirectoryCallback(dirInfo: DirectoryInfo, e: MaterialDialog, o: DialogAction?) {
        val context = requireActivity()
        val activity = getActivity()
        val focusView = context.currentFocus
        AppUtils.hideKeyboard(activity, focusView)

        val editText = e.inputEditText ?: return

        dirInfo.directoryName = editText.text.toString()
        requireContext().let { repository.updateDirectoryName(it, dirInfo) }
    }

    
    /**
     * After confirmation, the trash runs in lifecycleScope, so it is cancelled when the fragment's
     * lifecycle is destroyed. onDeleteFolderSuccess is called even when no activity was attached,
     * and it returns early if the activity is gone.
     */
    private fun trashDirectory(dirInfo: DirectoryInfo) {
        directoryOperator!!.confirmDelete(
            getActivity(), dirInfo
        ) {
            lifecycleScope.launch {
                val activity = getActivity()
                if (activity != null) {
                    repository.trashDirectory(activity, dirInfo)
                }
                onDeleteFolderSuccess(dirInfo)
            }
        }
    }

    
    /**
     * Sends the directory as a Serializable extra together with its grid position. The cover icon
     * is chosen from ThemeColors by that same position.
     */
    private fun openDirectoryDetail(dirInfo: DirectoryInfo?, position: Int) {
        val intent = Intent(getActivity(), DirectoryDetailComposeActivity::class.java)
        intent.putExtra("dir_info", dirInfo as Serializable?)
        intent.putExtra("dir_pos", position)
        intent.putExtra("dir_cover_id", ThemeColors.getCoverIcon(position))
        startActivity(intent)
    }

    
    /**
     * A null or empty selection shows a snackbar and stops. totalFiles is taken before hiding
     * starts and is used for both the progress maximum and the success message. The success screen
     * opens only when the presenter passes at least one object, and the first object is handed on.
     * A StorageException from hideFile shows the database-deleted dialog.
     */
    private fun hideSelectedFiles(
        destDirId: String?,
        destDirName: String?,
        selectedFiles: MutableList<MediaFileInfo?>?,
        source: Int,
    ) {
        if (AppUtils.isListEmpty(selectedFiles)) {
            val decorView = requireActivity().window.decorView
            AppUtils.showSnackbar(activity, decorView, getString(StringRes.please_select_file))
            return
        }

        val totalFiles = selectedFiles!!.size
        try {
            filePresenter!!.hideFile(
                destDirId, selectedFiles,
                object : ProcessListenerAdapter() {
                    override fun onStart() {
                        progressHelper!!.setMax(totalFiles)
                        progressHelper!!.show()
                    }

                    override fun onSingleFileProgress(singleProgress: Double) {
                        super.onSingleFileProgress(singleProgress)
                        progressHelper!!.setPercent(singleProgress)
                    }

                    override fun onProgress(progress: Int) {
                        progressHelper!!.setProgress(progress)
                    }

                    override fun onSuccess(isSuccess: Boolean, vararg objects: Any?) {
                        // Callbacks can arrive after the screen is gone. In that case each one
                        // returns before touching the dialog.
                        if (!AppUtils.isActivityAlive(getActivity())) {
                            return
                        }

                        progressHelper!!.dismiss()
                        if (isSuccess) {
                            val result = getString(
                                StringRes.add_file_hint,
                                totalFiles.toString(), destDirName
                            )

                            if (objects.size != 0) {
                                MediaDeleteHelper.showOperateSuccess(getActivity(), result, objects[0])
                            }

                            // source is 103 only for files from the add-media flow, and only those
                            // log hide_success or hide_fail.
                            if (source == 103) {
                                AnalyticsUtil.logEvent("hide_success", getActivity())
                            }
                        }
                    }

                    override fun onError(error: CopyInfo) {
                        if (!AppUtils.isActivityAlive(getActivity())) {
                            return
                        }

                        progressHelper!!.dismiss()
                        if (source == 103) {
                            AnalyticsUtil.logEvent("hide_fail", getActivity())
                        }
                        AppUtils.handleCopyError(getActivity(), error)
                    }
                })
        } catch (e: StorageException) {
            e.printStackTrace()
            AppUtils.showDatabaseDeletedDialog(getActivity())
        }
    }

    
    private fun onDirectoryListUpdate(dirInfo: HintDialog) {
        if (this.isAdded) {
            adapter?.setHintInfo(dirInfo)
        }
    }


    /**
     * Wires the adapter's more and item listeners and applies the saved sort mode before any data
     * loads. It may open the premium page once, checks hints, and starts the permission check and
     * load. Finally it wires the buttons, registers the upload receiver and user listener, and
     * records a launch.
     */
    private fun initViews() {
        mBinding.ivPro.setOnClickListener { v: View? ->
            this.onPremiumClick(
                v
            )
        }
        loadSortMode()
        adapter?.setSortMode(sortMode)

        adapter?.setMoreClickListener { dirInfo: DirectoryInfo?, position: Int ->
            this.onDirectoryClick(
                dirInfo, position
            )
        }
        adapter?.setItemClickListener { dirInfo: DirectoryInfo?, position: Int ->
            this.onDirectoryLongClick(
                dirInfo, position
            )
        }

        // The flag is reset right after, so the premium page opens once each time
        // shouldShowPremium is set.
        if (PremiumHelper.shouldShowPremium(requireActivity())) {
            showPremiumPrompt()
            PremiumHelper.setShouldShowPremium(requireActivity(), false)
        }

        HintManager.checkHintsAsync()

        checkPermissionAndLoad()

        mBinding.ivCloud.setOnClickListener { v: View? ->
            this.onCloudSyncClick(
                v
            )
        }

        mBinding.ivSort.setOnClickListener { v: View? ->
            this.onSortButtonClick(
                v
            )
        }

        registerUploadReceiver()

        // Paired with UserHelper.removeListener in onDestroy.
        UserHelper.addListener(userInfoListener)

        LaunchCounter.recordLaunch(requireContext())
    }

    private fun showPremiumPrompt() {
        AnalyticsUtil.logEvent("prepage_from_directory", activity)
        PremiumHelper.goPremiumPage(requireActivity())
    }

    private fun onPremiumClick(v: View?) {
        showPremiumPrompt()
    }

    private fun onCloudSyncClick(v: View?) {
        AnalyticsUtil.logEvent("cloud_sync_page_from_home", requireContext())
        AnalyticsTracker.logEvent("click_cloud_sync")
        startActivity(Intent(requireActivity(), CloudSettingActivity::class.java))
    }

    
    /**
     * All three check marks are hidden first, and then the mark for the current field is shown.
     * Arrows show descending only for 1, 3 and 7. For example, sortMode 2 shows date checked with
     * an ascending arrow.
     */
    private fun updateSortIcons(bottomSheetView: View) {
        bottomSheetView.findViewById<View>(IdRes.check_name)!!.visibility =
            View.GONE
        bottomSheetView.findViewById<View>(IdRes.check_date)!!.visibility =
            View.GONE
        bottomSheetView.findViewById<View>(IdRes.check_count)!!.visibility =
            View.GONE

        val nameDirectionIcon =
            bottomSheetView.findViewById<ImageView>(IdRes.iv_sort_name_direction)!!
        val dateDirectionIcon =
            bottomSheetView.findViewById<ImageView>(IdRes.iv_sort_date_direction)!!
        val countDirectionIcon =
            bottomSheetView.findViewById<ImageView>(IdRes.iv_sort_count_direction)!!

        nameDirectionIcon.setImageResource(
            if (sortMode == 1) DrawableRes.ic_sort_desc else DrawableRes.ic_sort_asc
        )
        dateDirectionIcon.setImageResource(
            if (sortMode == 3) DrawableRes.ic_sort_desc else DrawableRes.ic_sort_asc
        )
        countDirectionIcon.setImageResource(
            if (sortMode == 7) DrawableRes.ic_sort_desc else DrawableRes.ic_sort_asc
        )

        if (this.isSortByName) {
            bottomSheetView.findViewById<View>(IdRes.check_name)!!.visibility =
                View.VISIBLE
        } else if (this.isSortByDate) {
            bottomSheetView.findViewById<View>(IdRes.check_date)!!.visibility =
                View.VISIBLE
        } else if (this.isCountSort) {
            bottomSheetView.findViewById<View>(IdRes.check_count)!!.visibility =
                View.VISIBLE
        }
    }

    private fun refreshAdapterSort() {
        if (adapter != null) {
            adapter!!.setSortMode(sortMode)
            adapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Flips direction within the name pair: 0 becomes 1, and any other value becomes 0. It is only
     * called while sortMode is 0 or 1.
     */
    private fun toggleNameSort() {
        sortMode = if ((sortMode == 0))
            1
        else
            0
    }

    /**
     * Flips direction within the date pair: 2 becomes 3, and any other value, including 3, becomes
     * 2.
     */
    private fun toggleDateSort() {
        sortMode = if ((sortMode == 2))
            3
        else
            2
    }

    /**
     * Flips direction within the count pair: 6 becomes 7, and any other value, including 7,
     * becomes 6.
     */
    private fun toggleCountSort() {
        sortMode = if ((sortMode == 6))
            7
        else
            6
    }

    /**
     * A tap on the active field flips its direction, and a tap on another field starts at name
     * ascending (0). The mode is then saved, the adapter is resorted, the icons are updated and
     * the sheet closes.
     */
    private fun onSortByNameClick(bottomSheetView: View, v: View?) {
        if (this.isSortByName) {
            toggleNameSort()
        } else {
            sortMode = 0
        }

        saveSortMode()
        this.refreshAdapterSort()
        this.updateSortIcons(bottomSheetView)

        sortDialog!!.dismiss()
    }

    private fun onSortByDateClick(bottomSheetView: View, v: View?) {
        if (this.isSortByDate) {
            toggleDateSort()
        } else {
            // Switching to date from another field starts descending (3).
            sortMode = 3
        }

        saveSortMode()
        this.refreshAdapterSort()
        this.updateSortIcons(bottomSheetView)

        sortDialog!!.dismiss()
    }

    private fun onSortByCountClick(bottomSheetView: View, v: View?) {
        if (this.isCountSort) {
            toggleCountSort()
        } else {
            // Switching to count from another field starts descending (7), so the largest albums
            // come first.
            sortMode = 7
        }

        saveSortMode()
        this.refreshAdapterSort()
        this.updateSortIcons(bottomSheetView)

        sortDialog!!.dismiss()
    }

    
    /**
     * The saved value is what loadSortMode reads in the next initViews.
     */
    private fun saveSortMode() {
        PreferenceHelper.getInstance().putInt2("directory_sort_mode", sortMode)
    }

    /**
     * Fades the FAB back to full opacity over 500 ms once scrolling has stopped.
     */
    private fun fadeInList() {
        mBinding.fab.animate().alpha(1f).setDuration(500).start()
    }

    
    /**
     * Checks permission and reloads on every resume, which also picks up a storage permission
     * granted in system settings. It also registers the upload receiver again, since onStop
     * removes it.
     */
    override fun onResume() {
        super.onResume()

        AppMonitor.obtain(requireActivity()).onActivityResumed(requireActivity())

        checkPermissionAndLoad()
        registerUploadReceiver()
    }


    /**
     * Removes the callbacks and listeners tied to the old views, clears the adapter and destroys
     * loader 0. Failures are reported and not rethrown.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        try {
            mBinding.fab.removeCallbacks(fadeInRunnable)
            mBinding.recycleView.removeOnScrollListener(scrollListener)
            HintManager.removeHintChangeListener(hintListener)
            adapter!!.clearItems()
            LoaderManager.getInstance(this).destroyLoader(0)
        } catch (e: Exception) {
            e.printStackTrace()
            CrashReporter.logException(e)
        }
    }

    
    /**
     * Stops the upload status updates while the fragment is not visible. They are registered again
     * in onResume.
     */
    override fun onStop() {
        super.onStop()

        AppMonitor.obtain(requireActivity()).onActivityStopped(requireActivity())
        unregisterUploadReceiver()
    }

    private fun unregisterUploadReceiver() {
        LocalBroadcastManager.getInstance(requireContext())
            .unregisterReceiver(uploadProgressReceiver)
    }

    
    /**
     * Unregisters the directory-insert receiver and the user listener, which live longer than the
     * view.
     */
    override fun onDestroy() {
        super.onDestroy()

        LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(dirInsertedReceiver)

        UserHelper.removeListener(userInfoListener)
    }


    /**
     * Loader 0 is the only loader this fragment uses, and its cursor comes from DirectoryDao.
     */
    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        AppUtils.logTagged("DirectoryFragment", "onCreateLoader")
        return DirectoryDao.getInstance().createDirectoryCursorLoader(getActivity())
    }


    /**
     * A null or empty cursor, or any load during the first launch, clears the adapter and shows
     * the welcome screen. Otherwise the cursor is stored and applied through a posted runnable: at
     * once when the adapter is empty, or after fadeInDelay (300 ms) when existing items are
     * refreshed.
     */
    override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor?) {
        if (!AppUtils.isActivityAlive(getActivity())) {
            return
        }

        if (data == null || data.count == 0 || isFirstLaunch) {
            adapter?.clearItems()
            showWelcomeScreen()
            val className = "DirectoryFragment"
            val info = " data is null"
            AppUtils.logTagged(className, info)
        } else {
            showContentView()
            cursor = data
            // Cancels an apply that has not run yet, so only the newest cursor reaches the
            // adapter.
            if (pendingLoadRunnable != null) {
                mBinding.recycleView.removeCallbacks(pendingLoadRunnable!!)
            }
            pendingLoadRunnable = Runnable { this.applyCursorData() }

            mBinding.recycleView.postDelayed(
                pendingLoadRunnable!!,
                if ((adapter?.itemCount == 0)) 0L else fadeInDelay
            )
        }
    }

    
    /**
     * The stored cursor field is not cleared here. onDestroyView empties the adapter instead.
     */
    override fun onLoaderReset(loader: Loader<Cursor>) {
    }

    /**
     * Called when a folder operation fails; shows the error message.
     */
    override fun onFolderFail(errorMsg: String) {
        if (!AppUtils.isActivityAlive(getActivity())) {
            return
        }
        AppUtils.showToastMessage(getActivity(), errorMsg)
    }

    
    /**
     * The hint reports how many files moved, using the moved directory's fileCount and the
     * destination name.
     */
    override fun onMoveFolderSuccess(directoryInfo: DirectoryInfo, destDirName: String) {
        if (!AppUtils.isActivityAlive(getActivity())) {
            return
        }

        AppUtils.logTagged("DirectoryFragment", "onMoveFolderSuccess ")

        val info = getString(
            StringRes.move_folder_hint, "" + directoryInfo.fileCount,
            destDirName
        )
        showOperationHint(info)
    }

    /**
     * Called when folder is successfully deleted.
     * Opens the success screen with a hint for the deleted folder.
     */
    override fun onDeleteFolderSuccess(directoryInfo: DirectoryInfo) {
        if (!AppUtils.isActivityAlive(getActivity())) {
            return
        }

        AppUtils.logTagged("DirectoryFragment", "onDeleteFolderSuccess ")

        // A directory that held files gets del_folder_hint, and an empty one gets folder_deleted.
        // Both messages include the directory name.
        val info: String?
        if (directoryInfo.fileCount != 0) {
            info = getString(StringRes.del_folder_hint, "" + directoryInfo.directoryName)
        } else {
            info = getString(StringRes.folder_deleted, "" + directoryInfo.directoryName)
        }
        showOperationHint(info)
    }

    /**
     * Opens the operation success screen with the given hint; empty hints are ignored.
     * @param hint The message to display
     */

    private fun showOperationHint(hint: CharSequence?) {
        if (!TextUtils.isEmpty(hint)) {
            val intent = Intent(getActivity(), OperateSuccessComposeActivity::class.java)
            intent.putExtra("hint", hint)
            startActivity(intent)
        }
    }

    /**
     * Called when hidden folder is successfully cancelled/unhidden.
     * Displays success hint to user.
     */
    override fun onCancelHideSuccess(directoryInfo: DirectoryInfo) {
        // The hint reports the directory's fileCount through cancel_folder_hint.
        if (!AppUtils.isActivityAlive(getActivity())) {
            return
        }

        val className = "DirectoryFragment"
        val info = "onCancelHideSuccess "
        AppUtils.logTagged(className, info)

        val cancel = getString(StringRes.cancel_folder_hint, "" + directoryInfo.fileCount)
        showOperationHint(cancel)
    }

    
    /**
     * Request 1102 is the storage request made by requestStoragePermission. Request 1003 is the
     * camera permission: an empty result or a denial shows a toast, and a grant repeats the
     * capture named by pendingRequestType.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 1102) {
            // Access is rechecked through hasStoragePermission rather than from grantResults.
            // The storage folders are refreshed before the directories load.
            if (AppUtils.hasStoragePermission(requireActivity())) {
                StorageHelper.refreshStorage(requireContext())
                checkPermissionAndLoad()
            }
        } else if (requestCode == 1003) {
            // An empty grantResults array, which comes back when the request is interrupted, is
            // treated the same as a denial.
            if (grantResults.size == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                AppUtils.showToastMessage(requireContext(), getString(StringRes.camera_permission_required))
            } else {
                if (pendingRequestType == 3) {
                    cameraUri = MediaCapture.takePhoto(this)
                } else if (pendingRequestType == 4) {
                    cameraUri = MediaCapture.recordVideo(this)
                }
            }
        }
    }
}
