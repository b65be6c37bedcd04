/*
 * Shows a grid of images for the user to pick from and returns the picked FileInfo items to the
 * caller under "selected_paths". In mode 1 the images come from a MediaStore query, optionally
 * limited to one bucket; in mode 2 they come from a loader built by HiddenDBHelper. initData reads
 * the intent extras and initView builds the screen and checks permissions. loadImages then starts
 * a loader whose id is the mode, onCreateLoader picks the query, and onLoadFinished creates the
 * adapter or swaps its cursor. Deletion broadcasts queue removals that only run when a load
 * finishes, and select-all runs its query on a worker thread and posts the result back to the main
 * thread.
 */
package com.callalin.activities.image

import android.Manifest
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.database.Cursor
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import picker.SelectMode
import com.zenvaro.terence.sneaker.databinding.ActivityImagePickerBinding
import com.callalin.activities.base.BaseActivity
import com.callalin.activities.dir.CustomDirPickerActivity
import com.callalin.info.FileInfo
import app.helper.AppUtils
import app.helper.AnalyticsUtil
import app.helper.CrashReporter
import util.MediaStoreHelper
import utils.FileInfoFactory
import com.callalin.provider.helper.HiddenDBHelper
import imageloader.ImageLoadController as ImageLoader
import app.resources.DrawableRes
import app.resources.ViewIds as IdRes
import app.resources.DimenRes2 as IntegerRes
import app.resources.LayoutRes
import app.resources.MenuRes
import app.resources.StringRes
import java.util.LinkedList

@SuppressLint("NonConstantResourceId")
class ImagePickerActivity : BaseActivity(), LoaderManager.LoaderCallbacks<Cursor> {
    private lateinit var binding: ActivityImagePickerBinding

    private var adapter: ImageCursorAdapter? = null
    private var selectAllItem: MenuItem? = null
    /**
     * Only read when the screen is not in MULTI mode; in that case it decides whether the folder
     * menu is inflated.
     */
    private var supportPickFolder = false

    private var dirName: String? = null
    private var isActive = false
    private val logTag = "ImagePickerActivity"
    /**
     * Each request code routes one picker result in onActivityResult or one permission answer in
     * onRequestPermissionsResult, so the four values must stay distinct.
     */
    private val requestSystemDir = 101
    private val requestCustomDir = 102
    private val requestReadPermission = 103
    private val requestStoragePermission = 104

    // Image source; also used as the loader id
    private var mode = 1

    /**
     * initData replaces this with the "select_mode" extra and falls back to MULTI when the extra
     * is missing.
     */
    private var selectMode: SelectMode? = SelectMode.MULTI

    /**
     * An empty string means no folder filter; any other value is a MediaStore bucket id in mode 1,
     * or is passed to HiddenDBHelper in mode 2.
     */
    private var dirId: String? = ""
    /**
     * Holds removals from deletion broadcasts; it is drained only in onLoadFinished, so nothing
     * here runs until a load completes.
     */
    private val pendingRunnables = LinkedList<Runnable?>()
    private val confirmClickListener = View.OnClickListener { view: View? ->
        confirmSelection(
            this,
            view
        )
    }
    private val photoListener: ImageCursorAdapter.PhotoListener = object : ImageCursorAdapter.PhotoListener {
        // The value is used as the number of selected items: zero disables the finish button, and
        // it becomes the first number in the count label.
        override fun onChosen(position: Int) {
            updateViewEnabled(
                binding.tvFinish,
                position != 0
            )
            updateTitleCount(position)
        }

        // Passes the position, file, folder id and mode so the preview screen can show the same
        // image set.
        override fun onClick(fileInfo: FileInfo, pos: Int) {
            AppUtils.logTagged(logTag, " onClick")
            val intent = Intent(
                mActivity,
                ImagePreviewActivity::class.java
            )
            intent.putExtra("pos", pos)
            intent.putExtra("file_path", fileInfo)
            intent.putExtra("dir_id", dirId)
            intent.putExtra("mode", mode)
            startActivity(intent)
        }
    }
    private val scrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        // Image loading is paused while the grid moves and resumed once it settles, so images are
        // only loaded for the rows left on screen.
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                ImageLoader.getInstance(mActivity)
                    .resume(mActivity)
            } else {
                ImageLoader.getInstance(mActivity)
                    .pause(mActivity)
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
        }
    }
    private val imageDeletedReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        public override fun onReceive(context: Context, intent: Intent) {
            // Appending "" turns a null action into the text "null" instead of throwing, so the
            // comparison below always has a string.
            val action = intent.action.toString() + ""
            AppUtils.logTagged(logTag, "action =$action")
            if ("com.callalin_gif.secret_gallery.IMG_DELETED".equals(action, ignoreCase = true)) {
                // A missing extra becomes the text "null", which only matches a selected item
                // whose path is literally "null".
                val deletedPath = intent.getStringExtra("deleted_path").toString() + ""
                // The removal is queued, not applied, and takes effect after the next finished
                // load.
                scheduleImageRemoval(deletedPath)
            }
        }
    }

    /**
     * Android 13 and above needs READ_MEDIA_IMAGES, and older versions use the AppUtils storage
     * check. Below API 23, without that permission, no request is made and no load starts, so the
     * loading text stays on screen.
     */
    private fun checkPermissionsAndLoad() {
        if (AppUtils.isAndroid13OrAbove()) {
            val has = ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_MEDIA_IMAGES
            ) == PackageManager.PERMISSION_GRANTED
            if (has) {
                loadImages(mode, false, null)
            } else {
                requestPermissions(
                    arrayOf(Manifest.permission.READ_MEDIA_IMAGES),
                    requestReadPermission
                )
            }
        } else if (AppUtils.hasStoragePermission(this)) {
            loadImages(mode, false, null)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(
                arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ), requestStoragePermission
            )
        }
    }

    /**
     * Uses the same two-column projection and the current dirId as the MediaStore path, so rows
     * can be read the same way in both modes.
     */
    private fun createImageCursorLoader2(): CursorLoader {
        val loader = HiddenDBHelper
            .getInstance()
            .createImageCursorLoader(
                applicationContext,
                format,
                dirId
            )
        return loader
    }

    /**
     * Args arrive with the result of the system folder picker; their values are stored in dirId
     * and dirName so a later call with null args reuses them. For example, dir_id "" gives every
     * image sorted by DATE_TAKEN, newest first, and "123" gives only bucket 123.
     */
    private fun createDirectoryLoader(args: Bundle?): CursorLoader {
        val mDirectoryId: String?
        val mDirectoryName: String?
        if (args != null) {
            mDirectoryId = args.getString("dir_id", "")
            mDirectoryName = args.getString("dir_name", getString(StringRes.photos))
            dirId = mDirectoryId
            dirName = mDirectoryName
        } else {
            mDirectoryId = dirId
            mDirectoryName = dirName
        }
        binding.toolbarLayout.tvTitle.text = mDirectoryName
        AppUtils.logTagged(logTag, "directory_id=" + mDirectoryId + "mDirectoryName=" + mDirectoryName)
        return if ("".equals(mDirectoryId, ignoreCase = true)) {
            CursorLoader(
                this, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                format, null, null, orderBy + " DESC"
            )
        } else {
            CursorLoader(
                this, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                format,
                MediaStore.Images.Media.BUCKET_ID + " = ? ", arrayOf(mDirectoryId), orderBy + " DESC "
            )
        }
    }

    /**
     * Both getters build their value on every access; the projection is the file path column and
     * the row id.
     */
    private val orderBy: String
        get() = MediaStore.Images.Media.DATE_TAKEN
    private val format: Array<String>
        get() = arrayOf(MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID)

    override fun initData() {
        mode = intent.getIntExtra("mode", 1)
        if (intent.hasExtra("dir_id")) {
            dirId = intent.getStringExtra("dir_id")
        }
        // A missing extra yields null here, which the check below turns into MULTI.
        selectMode = intent.getSerializableExtra("select_mode") as SelectMode?
        if (intent.hasExtra("support_pick_folder")) {
            supportPickFolder = intent.getBooleanExtra("support_pick_folder", false)
        }
        // 默认为多选
        if (selectMode == null) {
            selectMode = SelectMode.MULTI
        }
        // Normalising to "" means the folder loader treats a missing id as "all images".
        if (dirId == null) {
            dirId = ""
        }
    }

    override fun initView() {
        binding = DataBindingUtil.setContentView(this, LayoutRes.activity_image_picker)
        setSupportActionBar(binding.toolbarLayout.toolbar)
        val ab = supportActionBar
        ab?.setTitle("")
        binding.toolbarLayout.tvTitle.setText(StringRes.select_photo)
        binding.toolbarLayout.ivBack.setOnClickListener { v: View? ->
            finishActivity(
                this,
                v
            )
        }
        // The number of grid columns comes from an integer resource.
        val layoutManager = GridLayoutManager(
            this,
            resources.getInteger(IntegerRes.picker_column_count)
        )
        binding.recyclerView.setLayoutManager(layoutManager)
        binding.recyclerView.addOnScrollListener(scrollListener)
        binding.tvEmpty.setText(StringRes.loading)
        dirName = getString(StringRes.select_photo)
        binding.tvFinish.setOnClickListener(confirmClickListener)
        // The finish button starts disabled and is enabled by onChosen once something is selected.
        updateViewEnabled(binding.tvFinish, false)
        if (selectMode == SelectMode.MULTI) {
            binding.tvCount.setVisibility(View.VISIBLE)
        } else {
            binding.tvCount.setVisibility(View.GONE)
        }
        // The deletion receiver registered here is unregistered in onDestroy.
        checkPermissionsAndLoad()
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(imageDeletedReceiver, IntentFilter("com.callalin_gif.secret_gallery.IMG_DELETED"))
    }

    private fun finishActivity(activity: ImagePickerActivity, v: View?) {
        finish()
    }

    private fun confirmSelection(activity: ImagePickerActivity, v: View?) {
        // In SINGLE mode, choosing more than one item shows a toast and keeps the screen open with
        // the selection unchanged.
        if (selectMode == SelectMode.SINGLE && adapter!!.getSelectedItems().size > 1) {
            AppUtils.showToastRes(mActivity, StringRes.you_can_select_one)
            return
        }
        val data = Intent()
        // The caller receives the selected FileInfo parcelables under "selected_paths" with
        // RESULT_OK.
        data.putParcelableArrayListExtra(
            "selected_paths",
            adapter!!.getSelectedItems() as ArrayList<FileInfo?>
        )
        setResult(RESULT_OK, data)
        finish()
    }

    /**
     * Disabled views are drawn at half opacity so their state is visible, not just unclickable.
     */
    private fun updateViewEnabled(v: View, enabled: Boolean) {
        v.isEnabled = enabled
        if (enabled) {
            v.alpha = 1.0f
        } else {
            v.alpha = 0.5f
        }
    }

    /**
     * With 3 of 20 items selected, the label is filled from operate_slash with "3" and "20". The
     * select-all item turns checked only when the count equals the item count, for example 20 of
     * 20.
     */
    private fun updateTitleCount(position: Int) {
        binding.tvCount.text =
            String.format(
                getString(StringRes.operate_slash),
                position.toString(),
                adapter!!.getItemCount().toString()
            )
        if (selectAllItem != null) {
            if (position == adapter!!.getItemCount()) {
                selectAllItem!!.setChecked(true)
                selectAllItem!!.setIcon(DrawableRes.ic_cb_checked)
            } else {
                selectAllItem!!.setChecked(false)
                selectAllItem!!.setIcon(DrawableRes.ic_cb_white)
            }
        }
    }

    /**
     * The runnable captures the path and is posted from onLoadFinished.
     */
    private fun scheduleImageRemoval(deletedPath: String) {
        try {
            pendingRunnables.add(Runnable { removeImageByPath(this, deletedPath) })
            AppUtils.logTagged(logTag, "path =$deletedPath")
        } catch (e: Exception) {
            e.printStackTrace()
            CrashReporter.logException(e)
        }
    }

    /**
     * Removes the first selected item whose path matches; when none matches, info stays null and
     * the list is left as it was. The finish button and count are then refreshed, and the list is
     * pushed back to the adapter.
     */
    private fun removeImageByPath(activity: ImagePickerActivity, deletedPath: String) {
        try {
            if (adapter == null) {
                return
            }
            val SelectedPaths: MutableList<FileInfo?> = adapter!!.getSelectedItems()
            var info: FileInfo? = null
            for (i in SelectedPaths) {
                if (i?.path == deletedPath) {
                    info = i
                    break
                }
            }
            SelectedPaths.remove(info)
            updateViewEnabled(activity.binding.tvFinish, SelectedPaths.size != 0)
            updateTitleCount(SelectedPaths.size)
            adapter!!.setSelectedItems(SelectedPaths)
        } catch (e: Exception) {
            e.printStackTrace()
            CrashReporter.logException(e)
        }
    }

    /**
     * The loader call is posted to the main queue so it runs after the current work finishes.
     * initLoader reuses an existing loader with the same id, while restartLoader discards it so
     * new args or a new dirId take effect.
     */
    private fun loadImages(loaderId: Int, restart: Boolean, args: Bundle?) {
        binding.toolbarLayout.tvTitle.post(Runnable {
            if (!restart) {
                LoaderManager.getInstance(this).initLoader(loaderId, args, this)
            } else {
                LoaderManager.getInstance(this).restartLoader(loaderId, args, this)
            }
        })
    }

    /**
     * Selecting loads every image in the current source and sets them all as the selection;
     * deselecting clears it.
     */
    private fun selectAllImages(select: Boolean) {
        if (adapter == null) {
            return
        }
        if (select) {
            // The full MediaStore query runs off the main thread; the result is posted back
            // because the adapter may only be touched on the main thread.
            // Mode 2 shows the private image store; its loader is made here, on the main thread.
            val privateLoader = if (mode == 2) createImageCursorLoader2() else null
            AsyncTask.execute(Runnable { loadSystemImages(this, privateLoader) })
        } else {
            adapter!!.clearSelection()
        }
    }

    /**
     * Runs on the worker thread. In mode 2 the private loader is run synchronously, one FileInfo
     * is built per row with its row index as id, and the cursor is closed by use. A null cursor
     * gives an empty list; other modes query MediaStoreHelper for dirId. On an exception the error
     * is logged and the selection stays as it was.
     */
    private fun loadSystemImages(activity: ImagePickerActivity, privateLoader: CursorLoader?) {
        try {
            val imgList: MutableList<FileInfo?> = if (privateLoader != null) {
                privateLoader.loadInBackground()?.use { c ->
                    MutableList(c.count) { i -> c.moveToPosition(i); FileInfoFactory.createFileInfo(c, true, false).also { it.id = i } }
                } ?: mutableListOf()
            } else MediaStoreHelper.getInstance().querySystemImageInfo(
                activity.mActivity, dirId
            )
            activity.binding.toolbarLayout.tvTitle.post(Runnable {
                updateImageList(
                    activity,
                    imgList
                )
            })
        } catch (e: Exception) {
            e.printStackTrace()
            CrashReporter.logException(e)
        }
    }

    /**
     * Replaces the whole selection on the main thread with the list built off it.
     */
    private fun updateImageList(activity: ImagePickerActivity, imgList: MutableList<FileInfo?>) {
        adapter!!.setSelectedItems(imgList)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        try {
            AppUtils.logTagged(logTag, "on Activity result=$resultCode requestCode =$requestCode")
            // After a system folder is chosen, the old selection and count are cleared and the
            // loader restarts with the returned extras, which createDirectoryLoader reads as
            // dir_id and dir_name.
            if (requestCode == requestSystemDir && resultCode == RESULT_OK) {
                if (data != null) {
                    AppUtils.logTagged(logTag, "try reloading")
                    if (adapter != null) {
                        adapter!!.clearSelection()
                    }
                    binding.tvCount.text = ""
                    loadImages(mode, true, data.extras)
                }
            } else if (requestCode == requestCustomDir && resultCode == RESULT_OK) {
                if (data != null) {
                    val id: String = data.getStringExtra("dir_id").toString() + ""
                    val name: String = data.getStringExtra("dir_name").toString() + ""
                    dirId = id
                    binding.toolbarLayout.tvTitle.setText(name)
                    loadImages(mode, true, null)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            CrashReporter.logException(e)
        }
    }

    /**
     * The query is chosen from the mode field, not from id; loadImages always passes the mode as
     * id, so the two agree.
     */
    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        AppUtils.logTagged(logTag, "onCreateLoader")
        return if (mode == 2) {
            createImageCursorLoader2()
        } else {
            createDirectoryLoader(args)
        }
    }

    /**
     * MULTI mode gets the select-all menu and keeps its item for updateTitleCount; other modes get
     * the folder menu only when supportPickFolder is set.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        if (selectMode == SelectMode.MULTI) {
            inflater.inflate(MenuRes.menu_picker, menu)
            selectAllItem = menu.findItem(IdRes.select_all)
        } else if (supportPickFolder) {
            inflater.inflate(MenuRes.menu_picker_folder, menu)
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The loader id is the mode, matching the id given to initLoader and restartLoader.
        LoaderManager.getInstance(this).destroyLoader(mode)
        isActive = false
        LocalBroadcastManager.getInstance(this).unregisterReceiver(imageDeletedReceiver)
        if (adapter != null) {
            // The adapter owns the current cursor, so it is closed here once the screen is gone.
            adapter!!.closeCursor()
        }
    }

    /**
     * Results are ignored once the activity is no longer alive. The first load creates the
     * adapter, with multi-choice on for every mode except 1, and later loads swap in the new
     * cursor.
     */
    override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor?) {
        AppUtils.logTagged(logTag, "onLoadFinished")
        if (!AppUtils.isActivityAlive(mActivity)) {
            return
        }
        if (data == null) {
            AppUtils.logTagged(logTag, "returning because data is null")
            return
        }
        if (adapter == null) {
            adapter = ImageCursorAdapter(this, data)
            adapter!!.setPhotoListener(photoListener)
            binding.recyclerView.adapter = adapter
            adapter!!.setMultiChoice(mode != 1)
        } else {
            adapter!!.changeCursor(data)
        }
        // An empty cursor hides the grid and shows the empty message in place of the loading text.
        if (data.getCount() == 0) {
            binding.layoutContent.visibility = View.GONE
            binding.tvEmpty.visibility = View.VISIBLE
            binding.tvEmpty.setText(StringRes.here_is_empty)
        } else {
            binding.layoutContent.visibility = View.VISIBLE
            binding.tvEmpty.setVisibility(View.GONE)
        }
        // Every queued removal is posted, so a finished load applies all deletions received
        // before it.
        while (!pendingRunnables.isEmpty()) {
            // pop takes from the head, so removals run in the order the broadcasts arrived, each
            // after this callback has installed the new cursor.
            binding.toolbarLayout.toolbar.post(pendingRunnables.pop())
        }
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {
        AppUtils.logTagged(logTag, "loader reset")
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // Mode 1 opens the system folder picker with load_type 2; every other mode opens the
        // custom folder picker.
        if (id == IdRes.pick_folder) {
            if (mode == 1) {
                val intent = Intent(this, SystemDirPickerActivity::class.java)
                intent.putExtra("load_type", 2)
                startActivityForResult(intent, requestSystemDir)
            } else {
                startActivityForResult(
                    Intent(this, CustomDirPickerActivity::class.java),
                    requestCustomDir
                )
            }
        } else if (id == IdRes.select_all) {
            AnalyticsUtil.logEvent("pic_select_all", this)
            // The checked state is toggled by hand and the icon updated to match before the
            // selection is changed.
            item.setChecked(!item.isChecked)
            item.setIcon(
                if (item.isChecked()) DrawableRes.ic_cb_checked else DrawableRes.ic_cb_white
            )
            selectAllImages(item.isChecked)
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first grant result decides; for the storage request that is
        // READ_EXTERNAL_STORAGE. A denial closes the screen.
        if (requestCode == requestReadPermission) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadImages(mode, false, null)
            } else {
                finish()
            }
        } else if (requestCode == requestStoragePermission) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadImages(mode, false, null)
            } else {
                finish()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        AppUtils.logTagged(logTag, "onResume")
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * Removes the scroll listener added in initView.
     */
    override fun recycleData() {
        // Un-Register OnScrollListener
        binding.recyclerView.removeOnScrollListener(scrollListener)
    }
}
