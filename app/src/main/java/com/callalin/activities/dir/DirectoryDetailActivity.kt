/*
 * Shows the media hidden in one directory as a grid and runs bulk actions on a selection of it.
 * initData reads the DirectoryInfo from the launching intent. initView builds the grid, registers
 * a delete broadcast receiver, starts a cursor loader on the hidden-file database and asks
 * FileModel for the first page in the saved sort order; scrolling to the end asks for later pages.
 * Export, unhide, move and delete go to the FilePresenter with ProcessListenerAdapter callbacks
 * that drive one shared ProgressDialogHelper, and recycleData undoes what initView registered.
 */
package com.callalin.activities.dir

import com.callalin.info.MediaFileInfo
import app.helper.MediaListCache
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.databinding.DataBindingUtil
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.zenvaro.terence.sneaker.databinding.ActivityDirectoryDetailBinding
import com.zenvaro.terence.sneaker.databinding.LayoutFabMenuBinding
import com.callalin.activities.base.BaseActivity
import com.callalin.activities.cloud.CloudSettingActivity
import com.callalin.activities.dir.compose.ComposeCustomDirPickerActivity
import com.callalin.activities.media.MediaPreviewActivity
import com.callalin.activities.media.MediaSelectionActivity
import com.callalin.application.SneakerApplication
import com.callalin.info.CopyInfo
import com.callalin.interfaces.ProcessListenerAdapter
import com.callalin.interfaces.ItemClickListener
import com.callalin.interfaces.file.FilePresenter
import com.callalin.provider.domain.DirectoryInfo
import com.callalin.provider.domain.HiddenFileInfo
import com.callalin.provider.helper.HiddenDBHelper
import com.callalin.wiget.dialog.UnhidePathChooseDialog
import app.helper.AnalyticsUtil
import analytics.AnalyticsTracker
import hints.HintManager
import java.io.File
import app.directory.ui.sourceFolderOf
import app.directory.ui.unhideFolderFor
import copy.CopyMode
import cloudstorage.CloudStorageHelper
import app.file.FileModel
import com.bumptech.glide.Glide
import presenter.FilePresenterFactory
import app.resources.AnimRes
import app.resources.DrawableRes
import app.resources.ViewIds as IdRes
import app.resources.DimenRes2 as IntegerRes
import app.resources.LayoutRes
import app.resources.StringRes
import app.helper.AppUtils
import app.helper.MediaCapture
import app.helper.CrashReporter
import app.helper.ThemeColors
import app.helper.PreferenceHelper
import app.helper.MmkvPrefs
import app.helper.ProgressDialogHelper
import app.helper.MediaDeleteHelper
import app.helper.FileSorter
import app.error.StorageException

/**
 * Acts as its own LoaderManager callback for LOADER_ID, so the cursor built in onCreateLoader
 * reaches the adapter through onLoadFinished; media added from the picker or camera comes back
 * through onActivityResult.
 */
@StabilityInferred(parameters = 0)
class DirectoryDetailActivity : BaseActivity(), LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * lateinit and assigned in initView; a callback that reads it before initView has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: ActivityDirectoryDetailBinding
    /**
     * Bound to the root of the included FAB menu layout, so the menu's container, main button and
     * item list are reached through this binding rather than through binding.
     */
    private lateinit var fabMenuBinding: LayoutFabMenuBinding
    /**
     * Null until initView; most methods dereference it with !!, so they assume initView has
     * already run.
     */
    private var adapter: DirDetailAdapter? = null
    /**
     * One progress dialog shared by every operation callback below; it is created near the end of
     * initView, and each callback dereferences it with !!.
     */
    private var progressController: ProgressDialogHelper? = null
    /**
     * Copied from directoryInfo in initView; if no dir_info extra arrived it stays null, and the
     * dirId!! in initView then throws.
     */
    private var dirId: String? = null
    var directoryInfo: DirectoryInfo? = null
        private set
    /**
     * Passed to ThemeColors.getCoverIcon to pick a placeholder cover when no photo path can be
     * used; a missing dir_pos extra gives 0.
     */
    private var dirPosition: Int = 0
    private val logTag = "DirectoryDetailActivity"
    /**
     * Built from the application instance here so that pageLoader can be created in the next
     * initializer; initView later replaces presenter with one built from the activity, while
     * pageLoader keeps the instance handed to it here.
     */
    private var presenter: FilePresenter = FilePresenterFactory.create(SneakerApplication.instance)
    /**
     * Paging source: loadedCount and pageSize feed checkLoadMore, and loadFileList returns a
     * Boolean that decides whether the load-more spinner is shown.
     */
    private var pageLoader: FileModel = FileModel(presenter)
    /**
     * Request codes for startActivityForResult: DIR_REQUEST for the folder picker and HIDE_REQUEST
     * for media selection, both routed in onActivityResult.
     */
    private val DIR_REQUEST = 102
    private val HIDE_REQUEST = 103
    /**
     * onCreateLoader rejects any id other than this one with an IllegalArgumentException.
     */
    private val LOADER_ID = 2
    /**
     * Keeps the edit hint to one showing per activity instance, even though onLoadFinished runs
     * again on every cursor change.
     */
    private var hintShow: Boolean = false
    /**
     * Changed only by toggleSelectionMode, which also pushes the new value to the adapter.
     */
    private var selectionMode: Boolean = false
    /**
     * Set true in openFabMenu and cleared at the start of closeFabMenu, before the close animation
     * has finished.
     */
    private var fabOpen = false
    /**
     * Holds the URI returned by the MediaCapture capture calls so onActivityResult can hand it
     * back to MediaCapture.getPickedFiles.
     */
    private var cameraUri: Uri? = null
    private val PHOTO_MODE = 1
    private val VIDEO_MODE = 2
    /**
     * Records which capture was asked for, so a granted permission result can retry the same one;
     * -1 matches neither PHOTO_MODE nor VIDEO_MODE, so no retry happens.
     */
    private var pendingCaptureMode = -1

    /**
     * Fades the add button back to full opacity over 1.5 s. The scroll listener posts it 1 s after
     * scrolling stops and cancels it when scrolling starts; the alive check covers a post that
     * runs after the activity has finished.
     */
    private val fadeRunnable = Runnable {
        if (AppUtils.isActivityAlive(mActivity)) {
            binding.fabAdd.animate().alpha(1f).setDuration(1500).start()
        }
    }

    /**
     * Callback the adapter uses to open an item and to report how many items are selected.
     */
    private var photoListener: DirDetailAdapter.PhotoListener = object : DirDetailAdapter.PhotoListener {
        override fun onClick(file: HiddenFileInfo, pos: Int) {
            // Types 1, 2 and 3 open MediaPreviewActivity with the adapter position and directory
            // id; any other type asks whether to view the file as an image or a video in an
            // external app.
            when (file.getType()) {
                1, 2, 3 -> {
                    val intent = Intent(mActivity, MediaPreviewActivity::class.java)
                    intent.putExtra("pos", pos)
                    intent.putExtra("dir_id", dirId)
                    startActivity(intent)
                }
                else -> {
                    val items = arrayOf(getString(StringRes.view_as_image), getString(StringRes.view_as_video))
                    MaterialDialog.Builder(mActivity).items(*items).itemsCallback { _, _, which, _ ->
                        val fileUri = AppUtils.getFileUri(mActivity, file.getPath())
                        val intent = Intent(Intent.ACTION_VIEW)
                        // The URI is handed to another app through the chooser, so the read grant
                        // is what lets that app open it.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        // which is the index into items: 0 picks the image MIME type and any other
                        // index the video type.
                        if (which == 0) {
                            intent.setDataAndType(fileUri, "image/*")
                        } else {
                            intent.setDataAndType(fileUri, "video/*")
                        }
                        startActivity(Intent.createChooser(intent, "View using"))
                    }.show()
                }
            }
        }

        // Called with the selected count. It fills the "count/total" label from operate_slash; for
        // example 3 selected out of 10 items passes "3" and "10".
        override fun onChosen(count: Int) {
            binding.tvSelectCount.text =
                String.format(getString(StringRes.operate_slash), count.toString(), adapter!!.getItemCount().toString())
            // The listener is detached while the checkbox is set from code; otherwise setting
            // isChecked would call onSelectAllChanged, which either selects the whole directory
            // from the database or clears the selection. It is reattached at the end.
            binding.cbSelectAll.setOnCheckedChangeListener(null)
            if (count != 0) {
                binding.layoutOperate.visibility = View.VISIBLE
                setOperationEnabled(binding.layoutOperate, true)
                binding.layoutOperate.alpha = 1f
                // A count at or above the adapter's item count ticks select-all: 10 of 10 checks
                // it, while 9 of 10 unchecks it.
                if (count >= adapter!!.getItemCount()) {
                    if (!binding.cbSelectAll.isChecked) {
                        binding.cbSelectAll.isChecked = true
                    }
                } else {
                    if (binding.cbSelectAll.isChecked) {
                        binding.cbSelectAll.isChecked = false
                    }
                }
            } else {
                if (binding.cbSelectAll.isChecked) {
                    binding.cbSelectAll.isChecked = false
                }
                // With nothing selected the action bar stays visible at full alpha, but its four
                // buttons are disabled and dimmed by setOperationEnabled.
                setOperationEnabled(binding.layoutOperate, false)
                binding.layoutOperate.alpha = 1f
            }
            binding.cbSelectAll.setOnCheckedChangeListener(checkedListener)
        }
    }

    /**
     * Stored in a field so recycleData can remove the same instance it added.
     */
    private var offsetListener: AppBarLayout.OnOffsetChangedListener = ScrollRangeListener()

    /**
     * Item clicks are forwarded to onItemClicked, which only reacts outside selection mode.
     */
    private var itemClickListener: ItemClickListener<HiddenFileInfo> =
        ItemClickListener<HiddenFileInfo> { file, pos -> onItemClicked(file, pos) }

    private var scrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // When scrolling stops it schedules the fade-in, resumes Glide, checks whether another
            // page is needed and closes the FAB menu. While the list moves it pauses image loads,
            // cancels a pending fade and hides the add button at once.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                binding.toolbar.postDelayed(fadeRunnable, 1000)
                Glide.with(mActivity).resumeRequests()
                checkLoadMore()
                if (fabOpen) {
                    closeFabMenu()
                }
            } else {
                Glide.with(mActivity).pauseRequests()
                binding.toolbar.removeCallbacks(fadeRunnable)
                binding.fabAdd.alpha = 0f
            }
        }
    }

    /**
     * Kept in a field so onChosen can detach and reattach the very same listener around its
     * programmatic checkbox changes.
     */
    var checkedListener: CompoundButton.OnCheckedChangeListener =
        CompoundButton.OnCheckedChangeListener { buttonView, isChecked -> onSelectAllChanged(buttonView, isChecked) }
        private set

    /**
     * One shared instance so recycleData can remove any pending post of it with removeCallbacks.
     */
    private val coverRunnable = Runnable {
        loadCoverImage()
    }

    /**
     * Registered through LocalBroadcastManager in initView and unregistered in recycleData. For
     * the matching action (compared case-insensitively) it reads deleted_path and schedules that
     * path's removal from the selection; exceptions are printed and not rethrown.
     */
    private var deleteReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            AppUtils.logTagged(logTag, "action =$action")
            if ("com.callalin_gif.secret_gallery.IMG_DELETED".equals(action, true)) {
                try {
                    val path = intent.getStringExtra("deleted_path")
                    removeDeletedFileDelayed(path)
                    AppUtils.logTagged(logTag, "path =$path")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Kept so showSortDialog can refuse to open a second sheet while one is still showing.
     */
    private var sortDialog: BottomSheetDialog? = null

    // 0/1 名称升/降序，2/3 日期升/降序，4/5 大小升/降序
    private var sortMode = 3

    /**
     * Progress listener for unhide. count is the number of items chosen when the dialog opened,
     * and every method dereferences progressController with !!, so this may only be used after
     * initView.
     */
    class UnhideCallback(private val activity: DirectoryDetailActivity, private val count: Int) :
        ProcessListenerAdapter() {

        override fun onProgress(progress: Int) {
            activity.progressController!!.setProgress(progress)
        }

        override fun onStart() {
            AppUtils.logTagged(activity.logTag, " onStart")
            activity.progressController!!.show()
        }

        /**
         * Leaves selection mode first. No extra items toasts the stored count; two items are read
         * as success and failure lists, toasting either the success count or both counts; any
         * other shape shows no toast.
         */
        override fun onSuccess(isSuccess: Boolean, vararg items: Any) {
            activity.progressController!!.dismiss()
            AppUtils.logTagged(activity.logTag, "onShow isSuccess =$isSuccess")
            activity.toggleSelectionMode()
            if (isSuccess && items.size == 0) {
                val message = activity.getString(StringRes.cancel_folder_hint, "" +count)
                AppUtils.showToastMessage(activity.mActivity, message )
            } else if (isSuccess && items.size == 2) {
                try {
                    // These casts throw if an item is not a List; the catch reports the exception
                    // to CrashReporter instead of letting it crash the callback.
                    val success = items[0] as List<HiddenFileInfo>
                    val failures = items[1] as List<HiddenFileInfo?>
                    if (AppUtils.isListEmpty(failures)) {
                        val message = activity.getString(StringRes.cancel_folder_hint, "" + success.size )
                        AppUtils.showToastMessage(activity.mActivity, message)
                    } else {
                        val message = activity.getString(StringRes.unide_and_undownload_hint, success.size, failures.size)
                        AppUtils.showToastMessage(activity.mActivity, message)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    CrashReporter.logException(e)
                }
            }
        }

        /**
         * On error the dialog closes and the selection is cleared, but selection mode is left on.
         */
        override fun onError(info: CopyInfo) {
            activity.progressController!!.dismiss()
            AppUtils.handleCopyError(activity.mActivity, info)
            AppUtils.logTagged(activity.logTag, "onError =$info")
            if (activity.adapter != null) {
                activity.adapter!!.clearSelection()
            }
        }
    }

    /**
     * Progress listener for moving items; name is the destination folder name from the picker
     * result and is used only in the success toast.
     */
    class MoveFolderCallback(private val activity: DirectoryDetailActivity, private val count: Int, private val name: String?) :
        ProcessListenerAdapter() {
        /**
         * The delete button stays disabled from start until success or error, so a delete cannot
         * begin while the move is running.
         */
        override fun onStart() {
            activity.progressController!!.setMax(count)
            activity.progressController!!.show()
            activity.binding.tvDelete.isEnabled = false
            AppUtils.logTagged(activity.logTag, " onStart")
        }

        override fun onProgress(progress: Int) {
            activity.progressController!!.setProgress(progress)
        }

        override fun onError(info: CopyInfo) {
            activity.progressController!!.dismiss()
            AppUtils.handleCopyError(activity.mActivity, info)
            activity.binding.tvDelete.isEnabled = true
            if (activity.adapter != null) {
                activity.adapter!!.clearSelection()
            }
            AppUtils.logTagged(activity.logTag, "onError =$info")
        }

        override fun onSuccess(isSuccess: Boolean, vararg objects: Any) {
            activity.progressController!!.dismiss()
            activity.binding.tvDelete.isEnabled = true
            if (isSuccess) {
                val message = activity.getString(StringRes.move_folder_hint, "" +count, name)
                AppUtils.showToastMessage(activity.mActivity, message)
            }
            activity.toggleSelectionMode()
            AppUtils.logTagged(activity.logTag, "onShow isSuccess =$isSuccess")
        }

    }

    /**
     * Progress listener for moving items to trash; it has the same shape as MoveFolderCallback but
     * uses the del_dir_hint message.
     */
    class DeleteDirCallback(private val activity: DirectoryDetailActivity, private val count: Int) :
        ProcessListenerAdapter() {
        override fun onStart() {
            activity.progressController!!.setMax(count)
            activity.progressController!!.show()
            activity.binding.tvDelete.isEnabled = false
            AppUtils.logTagged(activity.logTag, " onStart")
        }

        override fun onProgress(progress: Int) {
            activity.progressController!!.setProgress(progress)
        }

        override fun onError(info: CopyInfo) {
            activity.progressController!!.dismiss()
            AppUtils.logTagged(activity.logTag, "onError =$info")
            AppUtils.handleCopyError(activity.mActivity, info)
            activity.binding.tvDelete.isEnabled = true
            if (activity.adapter != null) {
                activity.adapter!!.clearSelection()
            }
        }

        override fun onSuccess(isSuccess: Boolean, vararg items: Any) {
            activity.progressController!!.dismiss()
            activity.binding.tvDelete.isEnabled = true
            if (isSuccess) {
                val message = activity.getString(StringRes.del_dir_hint, "" +count)
                AppUtils.showToastMessage(activity.mActivity, message)
            }
            activity.toggleSelectionMode()
        }

    }

    /**
     * Caches the app bar's total scroll range on the first offset callback; -1 means it has not
     * been read yet.
     */
    class ScrollRangeListener : AppBarLayout.OnOffsetChangedListener {
        private var totalScrollRange = -1
        override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
            if (totalScrollRange == -1) {
                totalScrollRange = appBarLayout.totalScrollRange
            }
        }

    }

    /**
     * Empty override, so the BaseActivity setTheme hook does nothing for this screen.
     */
    override fun setTheme() {
    }

    /**
     * initView reads directoryInfo and dirPosition, so this must run before it.
     */
    override fun initData() {
        if (intent != null) {
            // Cast to a nullable type, so a missing extra yields null instead of a
            // ClassCastException.
            directoryInfo = intent.getSerializableExtra("dir_info") as DirectoryInfo?
            dirPosition = intent.getIntExtra("dir_pos", 0)
        }
    }

    override fun initView() {
        // Lets the layout extend behind the status bar; applyWindowInsets then adds the status bar
        // height back to the toolbars.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        // FLAG_SECURE blocks screenshots and hides the window's content in the recents screen;
        // debug builds skip it.
        if (!AppUtils.isDebug()) {
            window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        }
        binding = DataBindingUtil.setContentView(this, LayoutRes.activity_directory_detail)
        fabMenuBinding = LayoutFabMenuBinding.bind(binding.layoutFabMenu!!.root)
        applyWindowInsets()
        setSupportActionBar(binding.toolbar)
        // Without directoryInfo the title is not set and dirId stays null.
        if (directoryInfo != null) {
            supportActionBar!!.title = directoryInfo!!.directoryName
            dirId = directoryInfo!!.dirId
        }
        // The column count comes from an integer resource; the same value goes to
        // adapter.setColumnCount here and again in reloadDirectory.
        val glm = GridLayoutManager(this, resources.getInteger(IntegerRes.picker_column_count))
        binding.recyclerView.layoutManager = glm
        adapter = DirDetailAdapter(this, null)
        binding.recyclerView.addOnScrollListener(scrollListener)
        binding.recyclerView.adapter = adapter
        binding.recyclerView.isVerticalScrollBarEnabled = true
        setupFabListeners()
        // 加载保存的排序模式（默认按日期降序）
        sortMode = FileSorter.getSortMode(3)
        adapter!!.setColumnCount(glm.spanCount)
        adapter!!.setPhotoListener(photoListener)
        adapter!!.setItemClickListener(itemClickListener)
        binding.cbSelectAll.setOnCheckedChangeListener(checkedListener)
        binding.appBar.addOnOffsetChangedListener(offsetListener)

        // Paired with unregisterReceiver in recycleData.
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(deleteReceiver, IntentFilter("com.callalin_gif.secret_gallery.IMG_DELETED"))
        binding.tvEmptyHint.setText(StringRes.loading)
        // From here on every operation uses this activity-scoped presenter.
        presenter = FilePresenterFactory.create(this)
        // Posting defers the loader start until after the current message, and posts run in order,
        // so startLoader runs before the coverRunnable posted below.
        binding.toolbar.post { startLoader() }
        AnalyticsUtil.logEvent("dir_detail_page", this)
        // The cover is tried once now; onLoadFinished posts it again once a cursor gives the
        // adapter a current path.
        binding.toolbar.post(coverRunnable)
        progressController = ProgressDialogHelper(this, false)
        // First page, without appending; the dirId!! throws when no directory was passed in.
        pageLoader.loadFileList(this, dirId!!, sortMode, false)
        bindClickListeners()
    }

    /**
     * The main add button toggles the menu, while tapping the menu's backdrop container or its own
     * main button only closes it.
     */
    private fun setupFabListeners() {
        binding.fabAdd.setOnClickListener {
            onFabClicked()
        }
        fabMenuBinding.container.setOnClickListener {
            closeFabMenu()
        }
        fabMenuBinding.fabMain.setOnClickListener {
            closeFabMenu()
        }
    }

    /**
     * Both back and close-selection go through onBackPressed, which leaves selection mode before
     * it closes the screen.
     */
    fun bindClickListeners() {
        if (!AppUtils.isActivityAlive(mActivity)) return
        binding.ivBack.setOnClickListener { onBackPressed() }
        binding.ivCloseSelection.setOnClickListener { onBackPressed() }
        binding.tvExport.setOnClickListener { exportSelected() }
        binding.tvUnhide.setOnClickListener { unhideSelected() }
        binding.ivSelect.setOnClickListener { toggleSelectionMode() }
        binding.ivCloudSync.setOnClickListener {
            AnalyticsUtil.logEvent("cloud_sync_page_from_detail", this)
            startActivity(Intent(mActivity, CloudSettingActivity::class.java))
        }
        binding.ivSort.setOnClickListener { showSortDialog() }
        // The folder picker's result returns under DIR_REQUEST and leads to moveSelectedToFolder.
        binding.tvMove.setOnClickListener {
            val intent = Intent(this@DirectoryDetailActivity, ComposeCustomDirPickerActivity::class.java)
            startActivityForResult(intent, DIR_REQUEST)
        }
        binding.tvDelete.setOnClickListener { confirmDelete() }
    }

    /**
     * Adds the status bar height to both toolbars' height and top padding. For example, a 56 px
     * toolbar under a 24 px status bar becomes 80 px tall with 24 px more top padding, so its
     * content sits below the bar.
     */
    private fun applyWindowInsets() {
        val barHeight = AppUtils.getStatusBarHeight(this)
        binding.toolbar.layoutParams.height += barHeight
        binding.toolbar.setPadding(
            binding.toolbar.paddingLeft,
            binding.toolbar.paddingTop + barHeight,
            binding.toolbar.paddingRight,
            binding.toolbar.paddingBottom
        )
        binding.toolbarSelection.setPadding(
            binding.toolbarSelection.paddingLeft,
            binding.toolbarSelection.paddingTop + barHeight,
            binding.toolbarSelection.paddingRight,
            binding.toolbarSelection.paddingBottom
        )
        binding.toolbarSelection.layoutParams.height += barHeight
        // The layoutParams height was changed in place, so a relayout is requested for it to take
        // effect.
        binding.toolbarSelection.requestLayout()
    }

    /**
     * Throws for any other id or when directoryInfo or dirId is missing, so startLoader must only
     * run once initView has set dirId. The cursor comes from HiddenDBHelper for this directory.
     */
    override fun onCreateLoader(loaderId: Int, args: Bundle?): Loader<Cursor?> {
        if (loaderId != LOADER_ID || directoryInfo == null || TextUtils.isEmpty(dirId)) {
            throw IllegalArgumentException("id=$loaderId")
        }
        val loader: Loader<Cursor?> =
            HiddenDBHelper.getInstance().createCursorLoader(applicationContext, dirId)
        return loader
    }

    /**
     * Ignores results after the activity has died and always hides the load-more spinner. A null
     * cursor shows the empty state; zero rows clear the adapter and its current path; otherwise
     * the cursor is swapped in, the cover is reloaded and the edit hint may be shown.
     */
    override fun onLoadFinished(loader: Loader<Cursor?>, data: Cursor?) {
        if (!AppUtils.isActivityAlive(mActivity)) return
        binding.progressLoadMore.visibility = View.GONE
        if (data == null) {
            AppUtils.logTagged(logTag, "returning because is null")
            showEmptyState()
            return
        }
        AppUtils.logTagged(logTag, " data count =" + data.count)
        if (data.count == 0) {
            // Clearing the current path keeps loadCoverImage from falling back to a file that is
            // no longer listed.
            adapter!!.setCurrentPath("")
            adapter!!.clearItems()
            showEmptyState()
        } else {
            binding.layoutEmpty.visibility = View.GONE
            adapter!!.swapCursor(data)
            binding.toolbar.post(coverRunnable)
            // Shown only while the preference flag is still true and not already shown by this
            // instance; posting lets the grid lay out its first child to anchor the hint.
            if (shouldShowEditHint() && !hintShow) {
                hintShow = true
                binding.toolbar.post {
                    showEditHint()
                }
            }
        }
    }

    override fun onLoaderReset(arg0: Loader<Cursor?>) {
        binding.progressLoadMore.visibility = View.GONE
    }

    /**
     * Undoes initView's registrations. The loader is destroyed first, so no further cursor is
     * delivered to the adapter that is cleared at the end.
     */
    override fun recycleData() {
        LoaderManager.getInstance(this).destroyLoader(LOADER_ID)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(deleteReceiver)
        binding.recyclerView.removeOnScrollListener(scrollListener)
        binding.appBar.removeOnOffsetChangedListener(offsetListener)
        binding.toolbar.removeCallbacks(coverRunnable)
        binding.toolbar.removeCallbacks(fadeRunnable)
        adapter!!.clearItems()
    }

    private fun onFabClicked() {
        if (fabOpen) {
            closeFabMenu()
        } else {
            AnalyticsTracker.logEvent("click_fab_directory")
            openFabMenu()
        }
    }

    /**
     * Rebuilds the menu items on every opening; removeAllViews keeps repeated openings from
     * stacking duplicate rows. Each item's action closes the menu after it starts.
     */
    private fun openFabMenu() {
        fabOpen = true
        binding.fabAdd.visibility = View.GONE
        fabMenuBinding.container.visibility = View.VISIBLE
        fabMenuBinding.layoutMenuItems.removeAllViews()
        addFabMenuItem(DrawableRes.ic_video_library_white_24dp, StringRes.add_images_and_videos) {
            val intent = Intent()
            AnalyticsTracker.logEvent("click_add_photos_video_directory")
            intent.setClass(mActivity, MediaSelectionActivity::class.java)
            // The selection result returns under HIDE_REQUEST and is passed to hideFiles.
            startActivityForResult(intent, HIDE_REQUEST)
            closeFabMenu()
        }
        addFabMenuItem(DrawableRes.ic_photo_camera_white_24dp, StringRes.take_photo) {
            // The mode is stored before the capture call so that a permission result can retry the
            // same capture.
            pendingCaptureMode = PHOTO_MODE
            AnalyticsTracker.logEvent("click_take_photo_directory")
            cameraUri = MediaCapture.takePhoto(this)
            closeFabMenu()
        }
        addFabMenuItem(DrawableRes.ic_videocam_white_24dp, StringRes.record_video) {
            AnalyticsTracker.logEvent("click_record_video_directory")
            pendingCaptureMode = VIDEO_MODE
            cameraUri = MediaCapture.recordVideo(this)
            closeFabMenu()
        }
        val rotate = AnimationUtils.loadAnimation(this, AnimRes.rotate_open_anim)
        fabMenuBinding.fabMain.startAnimation(rotate)
    }

    /**
     * The early return makes repeated calls harmless. fabOpen is cleared at once, but the backdrop
     * is hidden and the add button shown again only when the rotate animation ends.
     */
    private fun closeFabMenu() {
        if (!fabOpen) return
        fabOpen = false
        val rotate = AnimationUtils.loadAnimation(this, AnimRes.rotate_close_anim)
        fabMenuBinding.fabMain.startAnimation(rotate)
        rotate.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                fabMenuBinding.container.visibility = View.GONE
                binding.fabAdd.visibility = View.VISIBLE
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
    }

    /**
     * Inflates without attaching and then appends, so rows appear in call order: add media, take
     * photo, record video.
     */
    private fun addFabMenuItem(iconRes: Int, titleRes: Int, action: () -> Unit) {
        val item = LayoutInflater.from(this)
            .inflate(LayoutRes.item_fab_menu, fabMenuBinding.layoutMenuItems, false)
        val icon: ImageView = item.findViewById(IdRes.iv_menu_icon)!!
        val title: TextView = item.findViewById(IdRes.tv_menu_title)!!
        icon.setImageResource(iconRes)
        title.setText(titleRes)
        item.setOnClickListener { action() }
        fabMenuBinding.layoutMenuItems.addView(item)
    }

    /**
     * Leaving the mode fades the action bar and selection toolbar to 0 over 500 ms, and
     * HideViewsTask sets them GONE at the end. Entering shows both with the actions disabled;
     * onChosen later enables them and restores the action bar's alpha to 1.
     */
    private fun toggleSelectionMode() {
        selectionMode = !selectionMode
        adapter!!.setSelectionMode(selectionMode)
        if (!selectionMode) {
            binding.layoutOperate.animate().alpha(0f).setDuration(500).start()
            binding.toolbarSelection.animate().alpha(0f).withEndAction(HideViewsTask(binding)).setDuration(500)
                .start()
        } else {
            binding.layoutOperate.visibility = View.VISIBLE
            binding.toolbarSelection.visibility = View.VISIBLE
            setOperationEnabled(binding.layoutOperate, false)
            binding.toolbarSelection.animate().alpha(1f).setDuration(500).start()
        }
    }

    /**
     * Enables or disables the four action buttons together and dims disabled ones to half alpha.
     */
    private fun setOperationEnabled(group: ViewGroup, enabled: Boolean) {
        binding.tvDelete.isEnabled = enabled
        binding.tvMove.isEnabled = enabled
        binding.tvUnhide.isEnabled = enabled
        binding.tvExport.isEnabled = enabled
        if (enabled) {
            binding.tvDelete.alpha = 1f
            binding.tvMove.alpha = 1f
            binding.tvUnhide.alpha = 1f
            binding.tvExport.alpha = 1f
        } else {
            binding.tvDelete.alpha = 0.5f
            binding.tvMove.alpha = 0.5f
            binding.tvUnhide.alpha = 0.5f
            binding.tvExport.alpha = 0.5f
        }
    }

    /**
     * For request code 1003, a granted first result retries the capture recorded in
     * pendingCaptureMode; a denied or empty result shows a toast.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 1003) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                when (pendingCaptureMode) {
                    PHOTO_MODE -> cameraUri = MediaCapture.takePhoto(this)
                    VIDEO_MODE -> cameraUri = MediaCapture.recordVideo(this)
                }
            } else {
                AppUtils.showToastMessage(this, getString(StringRes.camera_permission_required))
            }
        }
    }

    /**
     * Returns early with no selection. Otherwise it proposes a source folder and an unhide folder,
     * and on confirm hands the selection to presenter.unHideFile with an UnhideCallback; a
     * StorageException shows the database-deleted dialog.
     */
    private fun unhideSelected() {
        val selectedList = selectedList
        val count = selectedList.size
        if (count == 0) return
        // Only the first selected item's src_path is used to propose the source folder, even when
        // the items came from different folders.
        val srcPath: String = this.selectedList[0].getSrc_path()
        val directoryName: String = directoryInfo!!.directoryName.orEmpty()
        AppUtils.showUnhideDialog(
            this,
            sourceFolderOf(srcPath), directoryName, unhideFolderFor(directoryName),
            object : UnhidePathChooseDialog.ConfirmListener {
                override fun onConfirm(targetDir: CopyMode, createSubDir: Boolean) {
                    progressController!!.setMax(count)
                    try {
                        // The selection is read again at confirm time, while count, taken before
                        // the dialog, still sets the progress max and the toast number.
                        val list = this@DirectoryDetailActivity.selectedList
                        presenter.unHideFile(
                            dirId, list, targetDir,
                            UnhideCallback(this@DirectoryDetailActivity, count)
                        )
                    } catch (ex: StorageException) {
                        AppUtils.showDatabaseDeletedDialog(mActivity)
                    }
                }
            }
        )
    }

    /**
     * Exports without a confirmation dialog. The success toast follows the same item-shape rules
     * as UnhideCallback, and failure and success are both sent to AnalyticsTracker.
     */
    private fun exportSelected() {
        val selectCount = selectedList.size
        if (selectCount == 0) return
        val list = selectedList
        presenter.exportFile(
            dirId, list,
            object : ProcessListenerAdapter() {
                override fun onStart() {
                    AppUtils.logTagged(logTag, " onStart")
                    progressController!!.show()
                }

                override fun onProgress(progress: Int) {
                    progressController!!.setProgress(progress)
                }

                override fun onError(info: CopyInfo) {
                    progressController!!.dismiss()
                    AnalyticsTracker.logEvent("export_media_failed", "error_msg", info.getMsg(mActivity))
                    AppUtils.handleCopyError(mActivity, info)
                    AppUtils.logTagged(logTag, "onError =$info")
                    if (adapter != null) {
                        adapter!!.clearSelection()
                    }
                }

                override fun onSuccess(isSuccess: Boolean, vararg items: Any) {
                    progressController!!.dismiss()
                    AnalyticsTracker.logEvent("export_media_success")
                    AppUtils.logTagged(logTag, "export isSuccess =$isSuccess")
                    toggleSelectionMode()
                    if (isSuccess && items.size == 0) {
                        val message: String = getString(StringRes.exported_successfully)
                        AppUtils.showToastMessage(mActivity, message)
                    } else if (isSuccess && items.size == 2) {
                        try {
                            val success = items[0] as List<HiddenFileInfo>
                            val failures = items[1] as List<HiddenFileInfo?>
                            if (AppUtils.isListEmpty(failures)) {
                                val message =
                                    getString(
                                        StringRes.cancel_folder_hint,
                                        "" + success.size
                                    )
                                AppUtils.showToastMessage(mActivity, message)
                            } else {
                                val message = getString(
                                    StringRes.export_and_undownload_hint, success.size,
                                    failures.size
                                )
                                AppUtils.showToastMessage(mActivity, message)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            CrashReporter.logException(e)
                        }
                    }
                }
            })
    }


    /**
     * Each read calls adapter.getSelectedItems again, so two reads at different moments can return
     * different lists.
     */
    private val selectedList: List<HiddenFileInfo>
        private get() {
            val list = adapter!!.getSelectedItems()
            return list as List<HiddenFileInfo>
        }

    /**
     * Checking runs the database query on AsyncTask's executor, off the main thread; unchecking
     * clears the selection directly.
     */
    private fun onSelectAllChanged(buttonView: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            AsyncTask.execute {
                queryHiddenFiles()
            }
        } else {
            adapter!!.clearSelection()
        }
    }

    private fun queryHiddenFiles() {
        // The selection is taken from this database query for dirId, not from the items the grid
        // currently holds; the result is posted back so the adapter is updated on the main thread.
        val hiddenFileInfoList = HiddenDBHelper.getInstance().queryReadyByDestDir(contentResolver, dirId)
        binding.cbSelectAll.post {
            updateAdapterList(hiddenFileInfoList)
        }
    }

    private fun updateAdapterList(list: List<HiddenFileInfo>) {
        adapter!!.setSelectedItems(list)
    }

    /**
     * Anchors the intro on the grid's first child, then immediately calls onEditHintDismissed,
     * which clears the preference flag and shows a second intro on the edit view.
     */
    private fun showEditHint() {
        val text = getString(StringRes.long_press_to_edit)
        AppUtils.showIntroView(mActivity, text, binding.recyclerView.getChildAt(0),
            "directory_detail", true)
        onEditHintDismissed("directory_detail")
    }

    private fun onEditHintDismissed(key: String) {
        // Writing false makes shouldShowEditHint return false from now on, so the hints are not
        // shown again.
        PreferenceHelper.getInstance().putBoolean2("directory_detail", false)
        val message = getString(StringRes.edit_hint)
        AppUtils.showIntroView(mActivity, message,
            findViewById<View>(IdRes.ivEdit), "edit_hint", false)
    }

    /**
     * Defaults to true, so the hint appears until the flag has been written.
     */
    private fun shouldShowEditHint(): Boolean {
        return PreferenceHelper.getInstance().getBoolean("directory_detail", true)
    }

    /**
     * Removal runs 500 ms after the broadcast; exceptions thrown while posting are printed and
     * swallowed.
     */
    private fun removeDeletedFileDelayed(path: String?) {
        try {
            binding.toolbar.postDelayed({ removeDeletedFile(path) }, 500)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Matches the deleted path against the selected items case-insensitively and removes only the
     * first match. With no match, remove(null) leaves the list as it was, and it is still written
     * back. The cast assumes the adapter returns a mutable list.
     */
    private fun removeDeletedFile(path: String?) {
        val selectedItems = adapter!!.getSelectedItems() as MutableList<HiddenFileInfo>
        var target: HiddenFileInfo? = null
        for (info in selectedItems) {
            if (info.getPath().equals(path, true)) {
                target = info
                break
            }
        }
        selectedItems.remove(target)
        adapter!!.setSelectedItems(selectedItems)
    }

    /**
     * Only acts outside selection mode: it enters selection mode and selects the clicked item,
     * refreshing that cell only when selectItem returns true. Clicks made during selection mode do
     * nothing here.
     */
    private fun onItemClicked(file: HiddenFileInfo, pos: Int) {
        if (!selectionMode) {
            toggleSelectionMode()
            if (adapter!!.selectItem(file)) adapter!!.notifyItemChanged(pos)
        }
    }

    private fun moveSelectedToFolder(dirId: String?, name: String?) {
        val size = selectedList.size
        AppUtils.showDialogWithMessage(
            this,
            getString(StringRes.sure_to_move),
            getString(StringRes.sure_to_move_x, name),
            object : MaterialDialog.SingleButtonCallback {
                override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                    try {
                        val list = selectedList
                        presenter.moveFileToFolder(this@DirectoryDetailActivity.dirId, dirId, list,
                            MoveFolderCallback(this@DirectoryDetailActivity, size, name)
                        )
                    } catch (ex: StorageException) {
                        ex.printStackTrace()
                        AppUtils.showDatabaseDeletedDialog(mActivity)
                    }
                }
            })
    }

    /**
     * Asks for confirmation and then hands the selection to presenter.moveFileToTrash; count is
     * captured before the dialog opens.
     */
    private fun confirmDelete() {
        val count = selectedList.size
        AppUtils.showDialogWithMessage(
            this,
            getString(StringRes.sure_to_delete),
            getString(StringRes.del_hint2),
            MaterialDialog.SingleButtonCallback { dialog, which ->
                try {
                    val list = selectedList
                    presenter.moveFileToTrash(this@DirectoryDetailActivity.dirId, list,
                        DeleteDirCallback(this@DirectoryDetailActivity, count)
                    )
                } catch (ex: StorageException) {
                    ex.printStackTrace()
                    AppUtils.showDatabaseDeletedDialog(mActivity)
                }
            })
    }

    /**
     * Builds a new bottom sheet on each opening. Tapping the active sort row flips its direction;
     * tapping another row picks that row's default, which is 0 for name and 3 and 5 (the
     * descending codes) for date and size. The mode is then saved, the list reloaded, the
     * indicators redrawn and the sheet dismissed.
     */
    private fun showSortDialog() {
        if (sortDialog != null && sortDialog!!.isShowing()) return
        sortDialog = BottomSheetDialog(this)
        val view = getLayoutInflater().inflate(LayoutRes.bottom_sort_menu_detail, null)
        sortDialog!!.setContentView(view)

        // 初始化选中状态
        updateSortIndicators(view)

        // 按名称排序
        view.findViewById<View>(IdRes.layout_sort_by_name)!!.setOnClickListener {
            // Example: starting at 3, a tap on name sets 0; a second tap on name toggles it to 1.
            if (FileSorter.isNameSort(sortMode)) toggleSortByName() else sortMode = 0
            persistSortMode()
            reloadDirectory()
            updateSortIndicators(view)
            sortDialog!!.dismiss()
        }

        // 按日期排序
        view.findViewById<View>(IdRes.layout_sort_by_date)!!.setOnClickListener {
            if (FileSorter.isCreatedSort(sortMode)) toggleSortByDate() else sortMode = 3
            persistSortMode()
            reloadDirectory()
            updateSortIndicators(view)
            sortDialog!!.dismiss()
        }

        // 按大小排序
        view.findViewById<View>(IdRes.layout_sort_by_size)!!.setOnClickListener {
            if (FileSorter.isSizeSort(sortMode)) toggleSortBySize() else sortMode = 5
            persistSortMode()
            reloadDirectory()
            updateSortIndicators(view)
            sortDialog!!.dismiss()
        }

        sortDialog!!.show()
    }

    /**
     * 持久化排序方式
     */
    private fun persistSortMode() {
        // The saved value is read back in initView through FileSorter.getSortMode(3).
        FileSorter.setSortMode(sortMode)
    }

    /**
     * 重新加载当前目录内容
     */
    private fun reloadDirectory() {
        // Reloads from the first page without appending; nothing happens before the adapter
        // exists.
        if (adapter != null) {
            // The adapter arranges its items for the grid's column count.
            adapter!!.setColumnCount(resources.getInteger(IntegerRes.picker_column_count))
            // 通过 PageLoader 重新加载
            pageLoader.loadFileList(this, dirId!!, sortMode, false)
        }
    }

    /**
     * 更新排序菜单中的勾选指示器及排序方向图标
     * 仅显示当前激活排序方式的勾选标记
     */
    private fun updateSortIndicators(view: View) {
        // 隐藏所有勾选标记
        view.findViewById<View>(IdRes.check_name)!!.visibility = View.GONE
        // All three check marks are hidden first, so at most one is made visible below.
        view.findViewById<View>(IdRes.check_date)!!.visibility = View.GONE
        view.findViewById<View>(IdRes.check_size)!!.visibility = View.GONE

        // 更新各行的排序方向小图标
        val nameDir = view.findViewById<ImageView>(IdRes.iv_sort_name_direction)!!
        // Each arrow shows descending only for its exact descending code. With sortMode 3, the
        // date arrow shows descending while the name and size arrows show ascending.
        val dateDir = view.findViewById<ImageView>(IdRes.iv_sort_date_direction)!!
        val sizeDir = view.findViewById<ImageView>(IdRes.iv_sort_size_direction)!!

        // 降序时显示降序图标，否则显示升序图标
        nameDir.setImageResource(
            if (sortMode == 1) DrawableRes.ic_sort_desc
            else DrawableRes.ic_sort_asc
        )
        dateDir.setImageResource(
            if (sortMode == 3) DrawableRes.ic_sort_desc
            else DrawableRes.ic_sort_asc
        )
        sizeDir.setImageResource(
            if (sortMode == 5) DrawableRes.ic_sort_desc
            else DrawableRes.ic_sort_asc
        )

        // 仅显示当前排序方式对应的勾选标记
        when {
            // The when has no else branch, so a mode that none of the FileSorter checks recognizes
            // leaves every check mark hidden.
            FileSorter.isNameSort(sortMode) ->
                view.findViewById<View>(IdRes.check_name)!!.visibility = View.VISIBLE
            FileSorter.isCreatedSort(sortMode) ->
                view.findViewById<View>(IdRes.check_date)!!.visibility = View.VISIBLE
            FileSorter.isSizeSort(sortMode) ->
                view.findViewById<View>(IdRes.check_size)!!.visibility = View.VISIBLE
        }
    }

    /**
     * initLoader reuses an existing loader with this id instead of creating a second one.
     */
    private fun startLoader() {
        LoaderManager.getInstance(this).initLoader(LOADER_ID, null, this)
    }

    /**
     * Prefers the cover saved under "cover_url" plus dirId when that file exists, and otherwise
     * falls back to the adapter's current path. Only a photo extension is loaded as an image; a
     * video path or an empty value gets the dirPosition placeholder. Every load is resized to
     * 300x200.
     */
    private fun loadCoverImage() {
        var coverUrl = MmkvPrefs.getStringWithContext("cover_url" + dirId, this)
        if (TextUtils.isEmpty(coverUrl) || !AppUtils.fileExists(coverUrl?.let { File(it) })) {
            coverUrl = adapter!!.getCurrentPath()
        }
        if (!TextUtils.isEmpty(coverUrl)) {
            if (media.MediaTypes.PHOTO_EXTENSIONS.contains(File(coverUrl!!).extension.lowercase())) {
                Glide.with(this).load(coverUrl).override(300, 200).into(binding.ivCover)
            } else {
                val placeholder = ThemeColors.getCoverIcon(dirPosition)
                Glide.with(this).load(placeholder).override(300, 200).into(binding.ivCover)
            }
        } else {
            val placeholder = ThemeColors.getCoverIcon(dirPosition)
            Glide.with(this).load(placeholder).override(300, 200).into(binding.ivCover)
        }
    }

    /**
     * Runs as the fade's end action, so the views become GONE only after they have faded out; it
     * holds the binding rather than the activity.
     */
    class HideViewsTask(private val binding: ActivityDirectoryDetailBinding) : Runnable {
        override fun run() {
            binding.layoutOperate.visibility = View.GONE
            binding.toolbarSelection.visibility = View.GONE
        }
    }

    /**
     * An empty or null list shows a snackbar and starts nothing. Otherwise presenter.hideFile
     * drives the progress dialog, including per-file percent; analytics fire only when requestCode
     * is HIDE_REQUEST, and the success message is shown only when showToast is set and items is
     * not empty.
     */
    private fun hideFiles(paths: List<MediaFileInfo>?, requestCode: Int, showToast: Boolean = true) {
        if (AppUtils.isListEmpty(paths)) {
            AppUtils.showSnackbar(
                this, getWindow().getDecorView(),
                getString(StringRes.please_select_file)
            )
            return
        }
        val count = paths!!.size
        try {
            presenter.hideFile(dirId, paths, object : ProcessListenerAdapter() {
                override fun onStart() {
                    progressController!!.setMax(count)
                    progressController!!.show()
                }

                override fun onProgress(progress: Int) {
                    progressController!!.setProgress(progress)
                }

                override fun onSingleFileProgress(progress: Double) {
                    super.onSingleFileProgress(progress)
                    progressController!!.setPercent(progress)
                }

                override fun onError(info: CopyInfo) {
                    progressController!!.dismiss()
                    if (requestCode == HIDE_REQUEST) {
                        AnalyticsUtil.logEvent("hide_fail", mActivity)
                    }
                    AppUtils.handleCopyError(mActivity, info)
                }

                override fun onSuccess(isSuccess: Boolean, vararg items: Any) {
                    progressController!!.dismiss()
                    if (isSuccess && showToast) {
                        val message =
                            getString(StringRes.add_file_hint, count.toString(), directoryInfo!!.directoryName)
                        if (items.size != 0) {
                            MediaDeleteHelper.showOperateSuccess(mActivity, message, items[0])
                        }
                        if (requestCode == HIDE_REQUEST) {
                            AnalyticsUtil.logEvent("hide_success", mActivity)
                        }
                    }
                }
            })
        } catch (ex: StorageException) {
            ex.printStackTrace()
            AppUtils.showDatabaseDeletedDialog(mActivity)
        }
    }

    /**
     * Request codes 1001 and 1002 go to MediaCapture.getPickedFiles together with cameraUri. A
     * folder pick whose id matches the current one (case-insensitively) only toasts, and an empty
     * id asks the user to pick again.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1001 || requestCode == 1002) {
            val files = MediaCapture.getPickedFiles(this, requestCode, resultCode, data, cameraUri)
            if (files != null) {
                saveFiles(files, requestCode)
                HintManager.onFilesAdded(this)
            }
        } else if (requestCode == DIR_REQUEST && resultCode == RESULT_OK && data != null) {
            val destDirId = data.getStringExtra("dir_id")
            val name = data.getStringExtra("dir_name")
            AppUtils.logTagged(logTag, "destDirId =$destDirId")
            if (!TextUtils.isEmpty(destDirId)) {
                if (destDirId.equals(dirId, true)) {
                    AppUtils.showToastMessage(this, getString(StringRes.you_are_here))
                } else {
                    moveSelectedToFolder(destDirId, name)
                }
            } else {
                AppUtils.showToastMessage(this, getString(StringRes.please_select_dir))
            }
        } else if (requestCode == HIDE_REQUEST && resultCode == RESULT_OK && data != null) {
            // filterIsInstance drops any cached entries that are not MediaFileInfo; a missing
            // session id gives null, and hideFiles then shows its snackbar instead of starting a
            // job.
            AnalyticsTracker.logEvent("hide_media_success")
            // The picker returns a MediaListCache session id for its choice.
            val currentSelectList = data.getStringExtra("selected_media_session_id")
                ?.let { MediaListCache.take(it) }
                ?.filterIsInstance<MediaFileInfo>()
            hideFiles(currentSelectList, requestCode)
        }
    }

    /**
     * Same flow as hideFiles, but with no analytics and no success message; success only dismisses
     * the dialog.
     */
    private fun saveFiles(paths: List<MediaFileInfo>?, requestCode: Int) {
        if (AppUtils.isListEmpty(paths)) {
            AppUtils.showSnackbar(
                this, getWindow().getDecorView(),
                getString(StringRes.please_select_file)
            )
            return
        }
        val size = paths!!.size
        try {
            presenter.saveFile(dirId, paths, object : ProcessListenerAdapter() {
                override fun onStart() {
                    progressController!!.setMax(size)
                    progressController!!.show()
                }

                override fun onProgress(progress: Int) {
                    progressController!!.setProgress(progress)
                }

                override fun onSingleFileProgress(progress: Double) {
                    progressController!!.setPercent(progress)
                }

                override fun onError(info: CopyInfo) {
                    progressController!!.dismiss()
                    AppUtils.handleCopyError(mActivity, info)
                }

                override fun onSuccess(isSuccess: Boolean, vararg items: Any) {
                    progressController!!.dismiss()
                }
            })
        } catch (ex: StorageException) {
            ex.printStackTrace()
            AppUtils.showDatabaseDeletedDialog(mActivity)
        }
    }

    /**
     * In selection mode, back leaves the mode instead of closing the screen.
     */
    override fun onBackPressed() {
        if (selectionMode) {
            toggleSelectionMode()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * 在按大小升序与降序之间切换
     */
    private fun toggleSortBySize() {
        // Any mode other than 4 becomes 4, so a call from a non-size mode would give ascending;
        // showSortDialog only calls this when a size mode is already active.
        sortMode = if (sortMode == 4) {
            5
        } else {
            4
        }
    }

    /**
     * 在按日期升序与降序之间切换
     */
    private fun toggleSortByDate() {
        // 2 becomes 3 and anything else becomes 2; for example, starting from the default 3, a tap
        // on date gives 2.
        sortMode = if (sortMode == 2) {
            3
        } else {
            2
        }
    }

    /**
     * 在按名称升序与降序之间切换
     */
    private fun toggleSortByName() {
        // 0 becomes 1 and anything else becomes 0; showSortDialog only calls this when a name mode
        // is active.
        sortMode = if (sortMode == 0) {
            1
        } else {
            0
        }
    }

    private fun checkLoadMore() {
        if (binding.recyclerView.layoutManager == null) return
        // The cast works because GridLayoutManager extends LinearLayoutManager.
        val manager = binding.recyclerView.layoutManager as LinearLayoutManager
        val visibleItem = manager.findLastVisibleItemPosition()
        AppUtils.logTagged(logTag, "visibleItem =$visibleItem currentLoadSize =" + pageLoader.loadedCount)
        // Fires once the last visible index reaches the last loaded index. If pageSize were 30
        // with 30 loaded, a last visible index of 29 gives page (29+1)/30 = 1; loadFileList then
        // appends, and its result decides whether the spinner shows until onLoadFinished hides it.
        if (visibleItem >= pageLoader.loadedCount - 1) {
            val currentIndex = (visibleItem + 1) / pageLoader.pageSize
            AppUtils.logTagged(logTag, "currentIndex =$currentIndex")
            pageLoader.setPageIndex(currentIndex)
            val handle = pageLoader.loadFileList(this, dirId!!, sortMode, true)
            AppUtils.logTagged(logTag, "handle =$handle")
            if (handle) {
                binding.progressLoadMore.visibility = View.VISIBLE
            } else {
                binding.progressLoadMore.visibility = View.GONE
            }
        } else {
            binding.progressLoadMore.visibility = View.GONE
        }
    }

    /**
     * Shows the empty layout, whose hint text depends on whether CloudStorageHelper reports auto
     * sync as on.
     */
    private fun showEmptyState() {
        binding.layoutEmpty.visibility = View.VISIBLE
        val cloudSyncConfig = CloudStorageHelper.getInstance()
        if (cloudSyncConfig.isAutoSync(mActivity)) {
            binding.tvEmptyHint.setText(StringRes.auto_sync_enabled_hint)
        } else {
            binding.tvEmptyHint.setText(StringRes.dir_detail_hint)
        }
    }
}
