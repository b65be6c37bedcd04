/*
 * Shows thumbnails of hidden video entries in a RecyclerView. loadCursor reads cursor rows into
 * HiddenFileInfo objects on a background executor, sorts them, and then on the main thread stores
 * the result as both sourceItems and displayedItems. setSortMode later re-sorts sourceItems
 * through scheduleSort. Sorting runs off the main thread, but every write to the two lists is
 * posted back through mainHandler. Mode 8 uses the order saved for directoryKey, and every other
 * mode goes through FileSorter.sortFiles. Taps on a bound row are passed to itemClickListener.
 */
package com.callalin.activities.video

import android.content.Context
import android.database.Cursor
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.helper.AppUtils
import app.helper.FileSorter
import app.resources.LayoutRes
import app.resources.ViewIds
import com.callalin.data.repository.directory.DirectoryOrderRepository
import com.callalin.provider.domain.HiddenFileInfo
import com.callalin.provider.helper.HiddenDBHelper
import executor.BackgroundExecutor
import kotlinx.coroutines.runBlocking
import coil.load
import com.callalin.application.SneakerApplication

class PreviewVideoAdapter(
    private val context: Context,
    private val itemClickListener: ((HiddenFileInfo) -> Unit)?
) : RecyclerView.Adapter<PreviewVideoAdapter.PreviewHolder>() {

    private val logTag = "PreviewVideoAdapter"
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Starts at 3, so the call in init only schedules a sort when the stored mode differs from 3.
     * Because sourceItems is still empty at construction, that sort returns without doing any
     * work.
     */
    private var sortMode: Int = 3
    /**
     * The last loaded list, which scheduleSort re-sorts. displayedItems is the list the adapter
     * actually binds.
     */
    private var sourceItems: List<HiddenFileInfo> = emptyList()
    private var displayedItems: List<HiddenFileInfo> = emptyList()
    /**
     * Read only when sortMode is 8. If it is null or empty, mode 8 falls through to
     * FileSorter.sortFiles.
     */
    var directoryKey: String? = null

    init {
        setSortMode(FileSorter.getSortMode(3))
    }

    fun setSortMode(mode: Int) {
        if (sortMode != mode) {
            sortMode = mode
            scheduleSort()
        }
    }

    private fun scheduleSort() {
        mainHandler.post {
        // The emptiness check runs when the post executes, not when it was scheduled, so it sees
        // items from any load published before then.
        if (sourceItems.isEmpty()) return@post
        val items = sourceItems
        BackgroundExecutor.getSerialExecutor().execute {
            val list: List<HiddenFileInfo>
            // Mode 8 uses the custom order saved for the current directory
            if (sortMode == 8 && !TextUtils.isEmpty(directoryKey)) {
                 // runBlocking holds the executor thread until the saved order is returned, so the
                 // sort below always has the order to work from.
                 val dbOrder = runBlocking { DirectoryOrderRepository.loadOrder(directoryKey!!) }
                 list = FileSorter.sortByOrderIds(items, dbOrder)
            } else {
                 list = FileSorter.sortFiles(items, sortMode)
            }
            mainHandler.post {
                displayedItems = list
                notifyDataSetChanged()
            }
        }
        }
    }

    fun loadCursor(cursor: Cursor?, callback: ((List<HiddenFileInfo>) -> Unit)?) {
        // A null or empty cursor leaves the current lists as they are and never invokes the
        // callback.
        if (cursor == null || cursor.getCount() == 0) {
            notifyDataSetChanged()
            return
        }

        BackgroundExecutor.getSerialExecutor().execute {
            try {
                val result = ArrayList<HiddenFileInfo>()
                // Rewinds to before the first row so every row is read, whatever position the
                // cursor was left at.
                cursor.moveToPosition(-1)
                while (cursor.moveToNext()) {
                    val info = HiddenDBHelper.getInstance().fromCursor(cursor)
                    // Rows that fromCursor turns into null are skipped, so the result can be
                    // shorter than the cursor's row count.
                    if (info != null) {
                        result.add(info)
                    }
                }

                val sorted: List<HiddenFileInfo>
                if (sortMode == 8 && !TextUtils.isEmpty(directoryKey)) {
                     val dbOrder = runBlocking { DirectoryOrderRepository.loadOrder(directoryKey!!) }
                     AppUtils.logTagged(logTag, "Custom Sort: Loaded order size=${dbOrder.size} for $directoryKey")
                     sorted = FileSorter.sortByOrderIds(result, dbOrder)
                } else {
                     sorted = FileSorter.sortFiles(result, sortMode)
                }
                
                // Both lists are replaced together on the main thread, where RecyclerView reads
                // them, and the callback then receives the same sorted list.
                mainHandler.post {
                    displayedItems = sorted
                    sourceItems = sorted
                    notifyDataSetChanged()
                    callback?.invoke(sorted)
                }
            } catch (e: Exception) {
                // On failure nothing is posted, so the old lists stay on screen and the callback
                // is not called.
                AppUtils.logTagged(logTag, "Error loading data from cursor: ${e.message}")
            }
        }
    }

    override fun getItemCount(): Int = displayedItems.size

    fun clearItems() {
        displayedItems = emptyList()
        sourceItems = emptyList()
        notifyDataSetChanged()
    }

    fun getItemAt(index: Int): HiddenFileInfo? {
        // Returns null when the index is out of range. For example, with 5 items, index 5 or -1
        // gives null.
        return if (index < 0 || index >= displayedItems.size) null else displayedItems[index]
    }

    override fun onBindViewHolder(holder: PreviewHolder, position: Int) {
        val info = displayedItems[position]
        holder.itemPosition = position
        holder.info = info

        // A non-empty path wins over thumbUrl. When both are empty, loading null clears any image
        // left behind in a recycled view.
        if (!TextUtils.isEmpty(info.path)) {
            holder.thumbnail.load(info.path, SneakerApplication.getImageLoader(context))
        } else if (!TextUtils.isEmpty(info.thumbUrl)) {
            holder.thumbnail.load(info.thumbUrl, SneakerApplication.getImageLoader(context))
        } else {
            holder.thumbnail.load(null as String?, SneakerApplication.getImageLoader(context))
        }

        holder.playButton?.setVisibility(View.GONE)
        holder.itemView.setOnClickListener { itemClicked(info, it) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PreviewHolder {
        val layoutInflater = LayoutInflater.from(parent.getContext())
        val view = layoutInflater.inflate(LayoutRes.adapter_video_preview, parent, false)
        return PreviewHolder(view)
    }

    override fun onViewDetachedFromWindow(holder: PreviewHolder) {
        super.onViewDetachedFromWindow(holder)
        AppUtils.logTagged(logTag, "onViewDetachedFromWindow ")
    }

    override fun onViewRecycled(holder: PreviewHolder) {
        super.onViewRecycled(holder)
        AppUtils.logTagged(logTag, "onViewRecycled ")
    }

    private fun itemClicked(info: HiddenFileInfo, view: View) {
        itemClickListener?.invoke(info)
    }

    class PreviewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val thumbnail: ImageView = itemView.findViewById(ViewIds.imageView)!!
        val playButton: ImageView? = itemView.findViewById(ViewIds.playButton)
        /**
         * Set on every bind but never read by this adapter.
         */
        var itemPosition: Int = 0
        var info: HiddenFileInfo? = null

        init {
            playButton?.setVisibility(View.GONE)
        }
    }
}
