/*
 * Lets the user browse device videos from MediaStore in a grid, select some, and hand the chosen
 * FileInfo list back to the caller under "selected_paths". initView builds the grid and an empty
 * adapter, then checks permissions. Once access is granted, loadVideos starts loader 1 for all
 * videos. Picking a folder in SystemDirPickerActivity restarts loader 0 with that folder's
 * "dir_id" and "dir_name", which onCreateLoader keeps in directoryId and directoryName.
 * onLoadFinished swaps each cursor into VideoCursorAdapter, while videoListener and the select-all
 * menu item keep the counter, checkbox and finish button in step.
 */
package com.callalin.activities.video

import com.callalin.provider.domain.HiddenFileInfo
import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore.Video
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenvaro.terence.sneaker.databinding.ActivityVideoPickerBinding
import com.callalin.activities.base.BaseActivity
import com.callalin.activities.image.SystemDirPickerActivity
import com.callalin.info.FileInfo
import com.callalin.interfaces.file.FilePresenter
import app.helper.AppUtils
import app.helper.CrashReporter
import app.helper.AnalyticsUtil
import util.MediaStoreHelper
import presenter.FilePresenterFactory
import imageloader.ImageLoadController as ImageLoader
import app.resources.ColorRes
import app.resources.DrawableRes
import app.resources.ViewIds as IdRes
import app.resources.DimenRes2 as IntegerRes
import app.resources.LayoutRes
import app.resources.MenuRes
import app.resources.StringRes

class VideoPickerActivity : BaseActivity(), LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Request codes: 101 for the folder picker result, 103 for the Android 13 media permission and
     * 104 for the legacy storage permissions.
     */
    private val dirPickerRequestCode = 101
    private val mediaPermissionRequestCode = 103
    private val storagePermissionRequestCode = 104

    private lateinit var binding: ActivityVideoPickerBinding
    private var adapter: VideoCursorAdapter? = null
    /**
     * An empty id means "no folder chosen": onCreateLoader then queries every video, and
     * toggleSelectAll passes it on as is.
     */
    private var directoryId = ""
    private var directoryName: String? = null
    private var filePresenter: FilePresenter? = null
    /**
     * Stays null until onCreateOptionsMenu runs, which is why every use goes through a safe call.
     */
    private var selectAllItem: MenuItem? = null
    private val tag: String = "VideoPickerActivity"
    private var loaderAttached = false

    /**
     * Ticks the select-all box only when every row is selected. For example, 3 of 10 unticks it
     * and passes "3" and "10" to the operate_slash format, while 0 selected of 0 items counts as
     * all selected.
     */
    private fun updateSelectionState(count: Int) {
        val adapterLocal = adapter!!
        if (count == adapterLocal.itemCount) {
            selectAllItem?.let {
                it.isChecked = true
                it.setIcon(DrawableRes.ic_cb_checked)
            }
        } else {
            selectAllItem?.let {
                it.isChecked = false
                it.setIcon(DrawableRes.ic_cb_white)
            }
        }

        val formatStr = getString(StringRes.operate_slash)
        val countStr = String.format(
            formatStr,
            count.toString(),
            adapterLocal.itemCount.toString()
        )
        binding.hintText.text = countStr
    }

    /**
     * Where AppUtils.isAndroid13OrAbove() is true, READ_MEDIA_VIDEO is checked; otherwise the
     * legacy storage permissions are checked. Runtime requests exist only from API 23, so older
     * versions never prompt here.
     */
    private fun checkPermissionAndLoad() {
        if (AppUtils.isAndroid13OrAbove()) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_VIDEO)
                == PackageManager.PERMISSION_GRANTED) {
                loadVideos(1, false, null)
            } else {
                requestPermissions(arrayOf(Manifest.permission.READ_MEDIA_VIDEO), mediaPermissionRequestCode)
            }
        } else {
            if (AppUtils.hasStoragePermission(this)) {
                loadVideos(1, false, null)
            } else if (Build.VERSION.SDK_INT >= 23) {
                requestPermissions(
                    arrayOf(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ),
                    storagePermissionRequestCode
                )
            }
        }
    }

    /**
     * Loader calls are posted to the toolbar's queue so they run on the main thread after the
     * current pass. initLoader reuses an existing loader with that id and ignores the new args,
     * while restartLoader drops it and builds a fresh one with the args.
     */
    private fun loadVideos(loaderId: Int, restart: Boolean, args: Bundle?) {
        binding.toolBar.toolbar.post {
            if (!restart) {
                LoaderManager.getInstance(this).initLoader(loaderId, args, this)
            } else {
                LoaderManager.getInstance(this).restartLoader(loaderId, args, this)
            }
        }
    }

    /**
     * Checking fetches every video of the current directory off the main thread and replaces the
     * adapter's selection; unchecking clears the selection straight away.
     */
    private fun toggleSelectAll(checked: Boolean) {
        if (checked) {
            // Scan the current directory off the main thread, then apply the selection on the UI thread
            AsyncTask.execute {
                val items = MediaStoreHelper.getInstance().querySystemVideoInfo(mActivity, directoryId)
                // Posting to a view brings the result back to the UI thread, where the adapter may
                // be touched.
                binding.toolBar.tvTitle.post {
                    adapter!!.selectedItems = items
                }
            }
        } else {
            adapter!!.clearSelection()
        }
    }

    override fun onLoadFinished(loader: Loader<Cursor>, cursor: Cursor) {
        AppUtils.logTagged(tag, "onLoadFinished")
        // Stops a cursor that arrives after the activity has gone from touching its views.
        if (!AppUtils.isActivityAlive(mActivity)) return
        // Once a directory has been picked, the first-load cursor no longer belongs on the grid.
        if (loader.id == 1 && LoaderManager.getInstance(this).getLoader<Cursor>(0) != null) return

        AppUtils.logTagged(tag, "cursor count = " + cursor.getCount())
        try {
            val currentAdapter = adapter
            // The adapter is normally created in initView with a null cursor, so the usual path is
            // swapCursor; the create branch only runs if it is missing.
            if (currentAdapter == null) {
                adapter = VideoCursorAdapter(mActivity, cursor)
                adapter!!.setVideoListener(videoListener)
                binding.imageGrid.adapter = adapter
            } else {
                currentAdapter.swapCursor(cursor)
            }

            // An empty cursor hides the finish button and action bar and shows the no_video text;
            // any rows bring them back and hide the state text.
            if (cursor.getCount() == 0) {
                binding.finishButton.visibility = View.GONE
                binding.stateText.visibility = View.VISIBLE
                binding.actionLayout.visibility = View.GONE
                binding.stateText.setText(StringRes.no_video)
            } else {
                binding.finishButton.visibility = View.VISIBLE
                binding.actionLayout.visibility = View.VISIBLE
                binding.finishButton.setTextColor(resources.getColor(ColorRes.white))
                binding.stateText.visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
            CrashReporter.logException(e)
        }
    }

    private val videoListener = object : VideoCursorAdapter.VideoListener {
        override fun onClick(fileInfo: FileInfo, position: Int) {
            AppUtils.logTagged(tag, " onClick")
            val intent = Intent(mActivity, PlayerActivity2::class.java)
            // The player plays the HiddenFileInfo under "hidden_info"; a device video is handed
            // over as one with its path and the video type. No album id goes along, since the
            // bucket id of this picker is not an album.
            val video = HiddenFileInfo()
            video.path = fileInfo.path
            // A null path yields an empty file name instead of a crash.
            video.fileName = java.io.File(fileInfo.path ?: "").name
            video.type = 2
            intent.putExtra("hidden_info", video)
            // Playback starts from position 0 of the single video handed over.
            intent.putExtra("play_pos", 0)
            startActivity(intent)
            AnalyticsUtil.logEvent("player_video", mActivity)
        }

        override fun onChosen(count: Int) {
            // The finish button is shown only while at least one video is selected.
            AppUtils.setViewVisible(binding.finishButton, count != 0)
            updateSelectionState(count)
        }
    }

    /**
     * Finishing returns the adapter's current selection with RESULT_OK; the cast requires that
     * list to be an ArrayList at runtime.
     */
    fun setupListeners() {
        binding.toolBar.ivBack.setOnClickListener { finish() }
        binding.finishButton.setOnClickListener {
            val intent = Intent()
            val selectedItems = adapter!!.selectedItems
            intent.putParcelableArrayListExtra("selected_paths", selectedItems as ArrayList<FileInfo?>)

            setResult(RESULT_OK, intent)
            finish()
        }
    }

    protected override fun initData() {
        // The presenter is created here and released to null in onDestroy.
        filePresenter = FilePresenterFactory.create(this)
    }

    protected override fun initView() {
        binding = DataBindingUtil.setContentView(this, LayoutRes.activity_video_picker)
        setSupportActionBar(binding.toolBar.toolbar)
        supportActionBar?.title = ""

        binding.toolBar.tvTitle.setText(StringRes.select_video)
        binding.stateText.setText(StringRes.loading)

        val layoutManager = GridLayoutManager(
            mActivity,
            this.resources.getInteger(IntegerRes.picker_column_count)
        )
        binding.imageGrid.layoutManager = layoutManager
        directoryName = getString(StringRes.select_video)

        // The grid gets an adapter with no cursor before any load, so it has one to draw from at
        // once, and onLoadFinished later only swaps the cursor in.
        adapter = VideoCursorAdapter(this, null)
        binding.imageGrid.adapter = adapter

        binding.toolBar.tvTitle.setOnClickListener(toolbarBackClickedListener)
        // Keeps up to 9 off-screen rows bound, so short scrolls back do not rebind their
        // thumbnails.
        binding.imageGrid.setItemViewCacheSize(9)
        binding.imageGrid.addOnScrollListener(recyclerViewScrollListener)

        adapter!!.setVideoListener(videoListener)
        AppUtils.setViewVisible(binding.finishButton, false)

        checkPermissionAndLoad()
        AppUtils.logTagged(tag, "onViewCreated")
        setupListeners()
    }

    private val toolbarBackClickedListener = View.OnClickListener { finish() }

    /**
     * Only a successful folder pick that carries data reloads. The old selection and counter are
     * cleared first, because they belonged to the previous folder, then loader 0 restarts with the
     * picker's extras.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, `in`: Intent?) {
        super.onActivityResult(requestCode, resultCode, `in`)
        AppUtils.logTagged(tag, "on Activity result=" + resultCode)
        if (requestCode == dirPickerRequestCode && resultCode == RESULT_OK && `in` != null) {
            AppUtils.logTagged(tag, "try reloading")
            adapter?.clearSelection()
            binding.hintText.text = ""
            loadVideos(0, true, `in`.extras)
        }
    }

    /**
     * With args, the chosen folder is stored so a later call without args reuses it. For example,
     * {dir_id: "123"} filters on BUCKET_ID = "123" and labels the title all_video when no dir_name
     * is given. Without args the stored values are used, and an empty id drops the filter. Both
     * queries return DATA and _ID, newest DATE_TAKEN first.
     */
    public override fun onCreateLoader(loaderId: Int, args: Bundle?): Loader<Cursor> {
        var dirId: String
        var dirName: String?

        AppUtils.logTagged(tag, "onCreateLoader")

        if (args != null) {
            dirId = args.getString("dir_id", "")
            dirName = args.getString("dir_name", getString(StringRes.all_video))
            directoryId = dirId
            directoryName = dirName
        } else {
            dirId = directoryId
            dirName = directoryName
        }

        binding.toolBar.tvTitle.text = dirName
        AppUtils.logTagged(tag, "directory_id=" + dirId + "mDirectoryName=" + dirName)

        if ("".equals(dirId, ignoreCase = true)) {
            return CursorLoader(
                mActivity,
                Video.Media.EXTERNAL_CONTENT_URI,
                arrayOf(Video.Media.DATA, Video.Media._ID),
                null,
                null,
                Video.Media.DATE_TAKEN + " DESC"
            )
        } else {
            return CursorLoader(
                mActivity,
                Video.Media.EXTERNAL_CONTENT_URI,
                arrayOf(Video.Media.DATA, Video.Media._ID),
                Video.Media.BUCKET_ID + " = ? ",
                arrayOf<String>(dirId),
                Video.Media.DATE_TAKEN + " DESC "
            )
        }
    }

    public override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(MenuRes.menu_picker, menu)
        // The item is kept so that updateSelectionState can tick or untick it as rows are chosen.
        selectAllItem = menu.findItem(IdRes.select_all)
        return super.onCreateOptionsMenu(menu)
    }

    public override fun onDestroy() {
        super.onDestroy()
        // The folder loader is destroyed and the adapter's cursor closed as the activity goes.
        LoaderManager.getInstance(this).destroyLoader(0)
        filePresenter = null
        loaderAttached = false
        adapter!!.closeCursor()
    }

    public override fun onLoaderReset(loader: Loader<Cursor>) {
        AppUtils.logTagged(tag, "loader reset")
    }

    protected override fun recycleData() {
        // Detaches the scroll listener that pauses and resumes image loading.
        binding.imageGrid.removeOnScrollListener(recyclerViewScrollListener)
    }

    private val recyclerViewScrollListener: RecyclerView.OnScrollListener =
        object : RecyclerView.OnScrollListener() {
            public override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Thumbnail loading is paused while the grid is dragged or settling and resumes
                // once scrolling stops, so fast flings do not start loads for rows already gone.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    ImageLoader.getInstance(mActivity).resume(mActivity)
                } else {
                    ImageLoader.getInstance(mActivity).pause(mActivity)
                }
            }

            public override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }
        }

    public override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == IdRes.pick_folder) {
            val intent = Intent(this, SystemDirPickerActivity::class.java)
            intent.putExtra("load_type", 1)
            startActivityForResult(intent, dirPickerRequestCode)
        } else if (id == IdRes.select_all) {
            AnalyticsUtil.logEvent("video_select_all", this)
            item.isChecked = !item.isChecked
            item.setIcon(if (item.isChecked) DrawableRes.ic_cb_checked else DrawableRes.ic_cb_white)
            toggleSelectAll(item.isChecked)
        }
        return super.onOptionsItemSelected(item)
    }

    public override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == mediaPermissionRequestCode) {
            // An empty result array, as when the request is interrupted, is treated as a denial.
            // Only the first entry is checked, which for the storage request is
            // READ_EXTERNAL_STORAGE, and a denial closes the picker.
            if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                finish()
            } else {
                loadVideos(1, false, null)
            }
        } else if (requestCode == storagePermissionRequestCode) {
            if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                finish()
            } else {
                loadVideos(1, false, null)
            }
        }
    }

    public override fun onResume() {
        super.onResume()
        AppUtils.logTagged(tag, "onResume")
    }
}
