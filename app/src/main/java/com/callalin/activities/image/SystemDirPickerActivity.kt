/*
 * Lets the user pick a media folder: it loads every image or every video row from MediaStore,
 * groups the rows into folders and returns the chosen folder's id and name as the activity result.
 * The "load_type" extra, 2 by default, becomes the loader id. The CursorLoader built in
 * onCreateLoader delivers its cursor to onLoadFinished. There queryDirectories folds the rows into
 * MediaDirectory entries for the adapter. A list click puts "dir_id" and "dir_name" into the
 * result and finishes, and recycleData destroys the same loader id.
 */
package com.callalin.activities.image

import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.provider.MediaStore
import android.util.SparseArray
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import com.zenvaro.terence.sneaker.databinding.ActivityDirectoryPickerBinding
import com.callalin.activities.base.BaseActivity
import app.resources.LayoutRes
import app.resources.StringRes
import app.helper.AnalyticsUtil
import app.helper.AppUtils

class SystemDirPickerActivity : BaseActivity(), LoaderManager.LoaderCallbacks<Cursor> {
    private val tag = "SystemDirPickerActivity"
    /**
     * Set in initView; onLoadFinished creates a new one only if this is still null.
     */
    private var adapter: MediaDirectoryAdapter? = null
    // loader id: 1 = video, 2 = image
    private var loadType = 2
    private lateinit var binding: ActivityDirectoryPickerBinding

    /**
     * Collapses the media rows into one entry per bucket, in order of each bucket's first row, and
     * counts rows per bucket. For example, rows in buckets 7, 9, 7 give [7 with count 2, 9 with
     * count 1]. Because the query sorts by datetaken descending, each folder's cover is its newest
     * item. Any exception is printed and the list built so far is returned.
     */
    private fun queryDirectories(data: Cursor?, type: Int): List<MediaDirectory> {
        val directories = mutableListOf<MediaDirectory>()
        try {
            if (data != null) {
                // Keyed by bucket id, so later rows of a bucket find the entry that was already
                // added to the list.
                val directoryMap = SparseArray<MediaDirectory>()
                // The loader owns this cursor, so its position is saved here and put back at the
                // end.
                val currentPosition = data.position
                if (data.moveToFirst()) {
                    var directoryId: Int
                    var directoryName: String?
                    var directoryCover: String?
                    var id: String
                    var directory: MediaDirectory
                    do {
                        directoryId = data.getInt(data.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID))
                        var mediaDirectory = directoryMap[directoryId]
                        if (mediaDirectory == null) {
                            directory = MediaDirectory()
                            directoryName = data.getString(data.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME))
                            directoryCover = data.getString(data.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA))
                            id = data.getString(data.getColumnIndexOrThrow(MediaStore.MediaColumns._ID))
                            directory.id = directoryId
                            directory.directoryName = directoryName
                            directory.mediaCount = 1
                            // Without scoped storage the cover is the file path from the DATA
                            // column; with it, the cover is a content URI built from the row's
                            // _ID, using the video or image form according to the loader id.
                            if (!AppUtils.isScopedStorage()) {
                                directory.cover = directoryCover
                            } else {
                                if (type == 1)
                                    directory.cover = AppUtils.getVideoContentUri(id).toString()
                                else
                                    directory.cover = AppUtils.getImageContentUri(id).toString()
                            }

                            directoryMap.put(directoryId, directory)
                            directories.add(directory)
                        } else {
                            // Rows after a bucket's first one only raise the count; their name and
                            // cover are ignored.
                            val mediaCount = mediaDirectory.mediaCount
                            mediaDirectory.mediaCount = mediaCount + 1
                        }
                    } while (data.moveToNext())
                    directoryMap.clear()

                    data.moveToPosition(currentPosition)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return directories
    }

    /**
     * Ignores results once the activity is gone. A null cursor shows the empty message and stops.
     * An empty cursor shows the same message but still goes on, so the adapter gets an empty list.
     */
    override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor?) {
        if (!AppUtils.isActivityAlive(mActivity)) return
        AppUtils.logTagged(tag, "load finished load_id=" + loader.id)
        if (data == null) {
            AppUtils.logTagged(tag, "returning because is null")
            binding.stateText.visibility = View.VISIBLE
            binding.stateText.setText(StringRes.here_is_empty)
            return
        }
        if (data.count == 0) {
            binding.stateText.visibility = View.VISIBLE
            binding.stateText.setText(StringRes.here_is_empty)
        } else {
            binding.stateText.visibility = View.GONE
        }
        when (loader.id) {
            1, 2 -> {
                if (adapter == null) {
                    adapter = MediaDirectoryAdapter(this)
                    binding.listView.adapter = adapter
                }
                // The loader id doubles as the media type that queryDirectories uses to build
                // cover URIs.
                val dir = queryDirectories(data, loader.id)
                adapter!!.setData(dir)
            }
        }
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {}

    /**
     * Falls back to 2, the image loader, when the extra is absent.
     */
    override fun initData() {
        intent?.run {
            loadType = getIntExtra("load_type", 2)
        }
    }

    override fun initView() {
        binding = DataBindingUtil.setContentView(this, LayoutRes.activity_directory_picker)
        setSupportActionBar(binding.toolBar.toolbar)
        val actionBar = supportActionBar!!
        actionBar.setTitle("")
        binding.toolBar.tvTitle.setText(StringRes.please_select_dir)

        adapter = MediaDirectoryAdapter(mActivity)
        binding.stateText.setText(StringRes.loading)
        binding.listView.adapter = adapter
        AnalyticsUtil.logEvent("sys_dir_page",this)
        binding.listView.setOnItemClickListener { _, view, position, _ ->
            try {
                val bundle = Bundle()
                adapter!!.setSelectedPosition(position)
                // These defaults are returned as "-1" and "" when the clicked view's tag is not a
                // ViewHolder or has no directory.
                var dirId = -1L
                var dirName = ""
                if (view.tag != null && view.tag is MediaDirectoryAdapter.ViewHolder) {
                    val directory = (view.tag as MediaDirectoryAdapter.ViewHolder).directory
                    if (directory != null) {
                        dirId = directory.id.toLong()
                        dirName = directory.directoryName
                    }
                }
                AppUtils.logTagged(tag, "directory_id=" + dirId + "directory_name" + dirName)
                // The id is sent as a string, not as a long.
                bundle.putString("dir_id", dirId.toString())
                bundle.putString("dir_name", dirName)
                val intent = Intent()
                intent.putExtras(bundle)
                setResult(RESULT_OK, intent)
                finish()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Posting defers the loader start to a later main-thread message, after initView has set
        // up the list and adapter.
        binding.toolBar.ivBack.post { LoaderManager.getInstance(this).initLoader(loadType, null, this) }
        bindClickListeners()
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        AppUtils.logTagged(tag, "load start ")
        val cursorLoader: CursorLoader
        when (id) {
            // A null projection returns all columns, which queryDirectories needs for bucket id,
            // name, DATA and _ID. The sort puts the newest items first.
            2 -> cursorLoader = CursorLoader(mActivity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, "datetaken DESC")
            1 -> cursorLoader = CursorLoader(mActivity, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, "datetaken DESC")
            else -> throw IllegalArgumentException("Unknown loader id: $id")
        }
        return cursorLoader
    }

    fun bindClickListeners() {
        binding.toolBar.ivBack.setOnClickListener { finish() }
        binding.toolBar.tvTitle.setOnClickListener { finish() }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun recycleData() {
        // Uses loadType, the id that initLoader was started with.
        LoaderManager.getInstance(this).destroyLoader(loadType)
    }

    companion object {}
}
