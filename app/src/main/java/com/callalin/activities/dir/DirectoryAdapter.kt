/*
 * Shows directories as a grid of square cells, which can be headed by one hint row, and passes
 * taps, long presses and the more icon to listeners. loadDirectories reads the cursor on a worker
 * thread, adds cover paths and counts, and posts the list to the main thread. On the main thread,
 * publishList shows the list unsorted and then starts a background sort. The sorting and
 * sortPending flags allow only one sort at a time, and a result is applied only if no newer
 * request arrived while it ran. Covers load through Glide, and a dirId tag on the icon lets the
 * callback tell whether the cell still shows the same directory.
 */
package com.callalin.activities.dir

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.ContentResolver
import android.content.Context
import android.database.Cursor
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.callalin.activities.base.BaseViewHolder
import com.callalin.interfaces.ItemClickListener
import com.callalin.provider.domain.DirectoryInfo
import com.callalin.provider.helper.DirectoryDao
import com.callalin.provider.helper.HiddenDBHelper
import com.callalin.util.UserHelper

import hints.HintDialog

import java.util.ArrayList
import java.util.Collections

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

import app.resources.AnimRes
import app.resources.DimenRes
import app.resources.ViewIds as IdRes
import app.resources.DimenRes2 as IntegerRes
import app.resources.LayoutRes
import app.resources.StringRes

import app.helper.AppUtils
import app.helper.ThemeColors
import app.helper.MmkvPrefs

class DirectoryAdapter : RecyclerView.Adapter<BaseViewHolder> {
    private val context: Context

    /**
     * Receives a tap on a directory cell along with the adapter position, which counts the hint
     * row when one is shown.
     */
    private var itemClickListener: ItemClickListener<DirectoryInfo?>? = null

    /**
     * Called both from the more icon and at the end of the long-press shrink animation.
     */
    private var moreClickListener: ItemClickListener<DirectoryInfo?>? = null

    /**
     * Kept in step with hintInfo by setHintInfo. While this is true, adapter position 0 is the
     * hint row and every directory moves down by one.
     */
    private var hasHint = false

    /**
     * True from the moment a background sort starts until its result or its failure is handled on
     * the main thread.
     */
    private var sorting = false
    /**
     * Set when a sort is requested while another one runs. The running result is then dropped, and
     * one new sort starts from the current list.
     */
    private var sortPending = false
    /**
     * Snapshot of directories taken when a sort starts, so the worker thread sorts a copy rather
     * than the list the main thread keeps changing.
     */
    private var sortSource: List<DirectoryInfo> = ArrayList<DirectoryInfo>()
    private val TAG: String = "DirectoryAdapter"

    constructor(context: Context) : super() {
        this.context = context
        this.padding = this.context.getResources().getDimension(DimenRes.padding_3dp).toInt()
        val columnCount =
            this.context.getResources().getInteger(IntegerRes.dir_column_count)
        // The grid has one more gap than it has columns. For example, a 1080 px screen with 3
        // columns and 9 px padding leaves 1080 - 4 × 9 = 1044 px, and 1044 / 3 gives 348 px per
        // cell.
        this.availableWidth =
            AppUtils.getScreenWidth(context) - (columnCount + 1) * this.padding
        // Stored in the companion, so every DirectoryHolder, from any adapter instance, uses the
        // width from the most recently constructed adapter.
        itemWidth = this.availableWidth / columnCount
    }

    private val padding: Int

    private val availableWidth: Int

    /**
     * Starts as an empty dialog model, but it is not shown until setHintInfo sets hasHint.
     */
    private var hintInfo: HintDialog? = HintDialog()

    /**
     * Clears only the list and leaves the sort flags alone, so a sort that is still running can
     * fill the list again when it finishes.
     */
    fun clearItems() {
        this.directories.clear()
        this.notifyDataSetChanged()
    }

    override fun onBindViewHolder(viewHolder: BaseViewHolder, position: Int) {
        // The hint row binds only while hasHint is set. A HintHolder reached while hasHint is
        // false is not a DirectoryHolder either, so it falls through and stays unbound.
        if (this.hasHint && viewHolder is HintHolder) {
            val hintHolder = viewHolder
            val info: HintDialog = this.hintInfo!!
            hintHolder.contentView.setText(info.contentText)
            hintHolder.cancelView.setText(info.cancelText)
            hintHolder.confirmView.setText(info.confirmText)
            hintHolder.titleView.setText(info.titleText)
            // Both hint buttons hand the confirm view to the listener, not the view that was
            // clicked.
            hintHolder.confirmView.setOnClickListener(
                View.OnClickListener { view ->
                    this.onHintConfirm(
                        viewHolder,
                        view
                    )
                })
            hintHolder.cancelView.setOnClickListener(
                View.OnClickListener { view ->
                    this.onHintNeverShow(
                        viewHolder,
                        view
                    )
                })
            // The pulse animation restarts each time the hint row is bound.
            val element = AnimationUtils.loadAnimation(this.context, AnimRes.pulse)
            hintHolder.confirmView.startAnimation(element)
            return
        }
        if (viewHolder is DirectoryHolder) {
            // Adjust index if hint is present
            val dataIndex = if (this.hasHint) position - 1 else position

            // Safety check to avoid index out of bounds
            if (dataIndex < 0 || dataIndex >= this.directories.size) {
                return
            }

            // With a hint row, adapter position 3 maps to directories[2]. Position 0 never reaches
            // this line because it binds as the hint.
            val directoryInfo: DirectoryInfo = this.directories.get(dataIndex)
            viewHolder.directoryInfo = directoryInfo
            val dirId: String = directoryInfo.dirId.orEmpty()

            // The placeholder icon is chosen by adapter position, not by directory, so a
            // directory's placeholder changes when the hint row appears or the list is re-sorted.
            viewHolder.directoryIcon.setImageResource(ThemeColors.getCoverIcon(position))
            // A directory counts as locked when MMKV holds a non-empty value under its dirId, or
            // when it is already flagged locked and has a non-empty password. The result is
            // written back onto the DirectoryInfo, so later readers see the same lock state.
            val isLocked = (!TextUtils.isEmpty(MmkvPrefs.getStringWithContext(dirId, this.context))
                    || (directoryInfo.isLocked && !TextUtils.isEmpty(
                directoryInfo.dirPassword
            )))
            directoryInfo.isLocked = isLocked
            AppUtils.logTagged(
                TAG,
                "directory info " + directoryInfo
            )
            viewHolder.nameView.setText(directoryInfo.directoryName)
            viewHolder.countView.setText(directoryInfo.fileCount.toString())
            viewHolder.directoryIcon.setImageResource(ThemeColors.getCoverIcon(position))

            // A locked directory never loads its cover; it shows only the placeholder and the lock
            // icon.
            if (isLocked) {
                viewHolder.lockIcon.setVisibility(View.VISIBLE)
                // Records which directory this icon is bound to. The Glide callback compares
                // against this tag to ignore a bitmap meant for a cell that has since been
                // rebound.
                viewHolder.directoryIcon.setTag(StringRes.view_holder_tag, dirId)
                Glide.with(this.context)
                    .clear(viewHolder.directoryIcon)
                viewHolder.directoryIcon.setImageResource(
                    ThemeColors.getCoverIcon(position)
                )
            } else {
                val coverUrl = directoryInfo.coverUrl
                AppUtils.logTagged(TAG, "coverUrl1 =" + coverUrl)
                viewHolder.lockIcon.setVisibility(View.GONE)
                viewHolder.directoryIcon.setImageResource(
                    ThemeColors.getCoverIcon(position)
                )
                viewHolder.directoryIcon.setTag(StringRes.view_holder_tag, dirId)

                // A cover loads only when a path is set and the directory holds at least one file;
                // otherwise the placeholder stays.
                if (!coverUrl.isNullOrEmpty() && directoryInfo.fileCount != 0) {
                    // Only a path to an existing file, or a string starting with http, is loaded.
                    // Any other non-empty value leaves the placeholder set just above.
                    if (java.io.File(coverUrl).isFile || coverUrl.startsWith("http")) {
                        Glide.with(this.context)
                            .clear(viewHolder.directoryIcon)
                        // The bitmap goes to a CustomTarget rather than straight into the
                        // ImageView, so the view is updated by hand once the tag check passes.
                        Glide.with(this.context).asBitmap()
                            .load(coverUrl).into(object : CustomTarget<Bitmap>() {
                                override fun onResourceReady(
                                    loadedBitmap: Bitmap,
                                    transition: Transition<in Bitmap>?
                                ) {
                                    val targetView: ImageView? = viewHolder.directoryIcon
                                    val loadedPath: String? = coverUrl
                                    val boundTag = targetView?.getTag(StringRes.view_holder_tag)

                                    // The cell may have been rebound to another directory during
                                    // the load. In that case the placeholder is restored instead
                                    // of showing another directory's cover.
                                    if (dirId != boundTag) {
                                        viewHolder.directoryIcon.setImageResource(
                                            ThemeColors.getCoverIcon(
                                                position
                                            )
                                        )
                                    } else if (loadedPath != coverUrl) {
                                        viewHolder.directoryIcon.setImageResource(
                                            ThemeColors.getCoverIcon(
                                                position
                                            )
                                        )
                                    } else if (loadedBitmap != null) {
                                        viewHolder.directoryIcon.setImageBitmap(loadedBitmap)
                                    }
                                }

                                // Leaves the view's current image in place when Glide clears this
                                // target.
                                override fun onLoadCleared(placeholder: android.graphics.drawable.Drawable?) {}

                                // A failed load falls back to the position-based placeholder.
                                override fun onLoadFailed(errorDrawable: android.graphics.drawable.Drawable?) {
                                    viewHolder.directoryIcon.setImageResource(
                                        ThemeColors.getCoverIcon(
                                            position
                                        )
                                    )
                                }
                            })
                    }
                } else {
                    viewHolder.directoryIcon.setImageResource(
                        ThemeColors.getCoverIcon(
                            position
                        )
                    )
                }
            }
            // All three listeners capture the position given to this bind, which includes the hint
            // row when it is shown.
            viewHolder.rootLayout.setOnClickListener(
                View.OnClickListener { view ->
                    this.onItemClick(
                        viewHolder,
                        position, view
                    )
                })
            viewHolder.rootLayout.setOnLongClickListener(
                View.OnLongClickListener { view ->
                    this.onItemLongClick(
                        viewHolder,
                        position,
                        view
                    )
                })
            viewHolder.moreIcon.setOnClickListener(
                View.OnClickListener { view ->
                    this.onMoreClick(
                        viewHolder,
                        position, view
                    )
                })
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // getItemViewType returns 0 only for the hint row; every other type inflates a directory
        // cell.
        if (viewType == 0) {
            val hintView =
                LayoutInflater.from(this.context).inflate(LayoutRes.adapter_hint_lock, parent, false)
            return HintHolder(hintView)
        }
        val view =
            LayoutInflater.from(this.context).inflate(LayoutRes.adapter_directory, parent, false)
        return DirectoryAdapter.DirectoryHolder(view)
    }

    private val directories: ArrayList<DirectoryInfo> = ArrayList<DirectoryInfo>()

    /**
     * A null or empty cursor clears the list at once on the calling thread. Otherwise the rows are
     * read on a new thread and the result arrives later through publishList.
     */
    fun loadDirectories(cursor: Cursor?) {
        if (cursor == null || cursor.getCount() == 0) {
            this.directories.clear()
            this.notifyDataSetChanged()
            return
        }
        AppUtils.logTagged(TAG, "Loading data from cursor sortMode = " + sortMode)
        Thread(object : Runnable {
            override fun run() {
                this@DirectoryAdapter.loadFromCursor(cursor)
            }
        }).start()
    }

    fun setHintInfo(hintInfo: HintDialog?) {
        this.hintInfo = hintInfo
        // Passing null hides the hint row. Any non-null value shows it, but only while there is at
        // least one directory.
        this.hasHint = hintInfo != null
        this.notifyDataSetChanged()
    }

    fun setItemClickListener(itemClickListener: ItemClickListener<DirectoryInfo?>?) {
        this.itemClickListener = itemClickListener
    }

    fun setMoreClickListener(moreClickListener: ItemClickListener<DirectoryInfo?>?) {
        this.moreClickListener = moreClickListener
    }

    // Sorting support for directories
    private var sortMode: Int = 3

    /**
     * Sorting runs only when the mode actually changes; setting the current mode again does
     * nothing.
     */
    fun setSortMode(sortMode: Int) {
        if (this.sortMode != sortMode) {
            this.sortMode = sortMode
            startSorting()
        }
    }

    override fun getItemCount(): Int {
        val dataCount: Int = this.directories.size
        // The hint row is counted only when there is data, so an empty list shows nothing even
        // with a hint set. For example, 5 directories give 6 items and 0 directories give 0.
        return if (this.hasHint && dataCount > 0) dataCount + 1 else dataCount
    }

    override fun getItemViewType(position: Int): Int {
        return if (this.hasHint && position == 0) 0 else 1
    }

    private fun onHintConfirm(holder: BaseViewHolder, view: View?) {
        val hintInfo: HintDialog = this.hintInfo!!
        // If the hint model has no listener, the tap is ignored.
        if (hintInfo.getListener() == null) {
            return
        }
        (holder as HintHolder)
        val confirmView = holder.confirmView
        hintInfo.getListener()!!.onConfirm(confirmView)
    }

    private fun onHintNeverShow(holder: BaseViewHolder, view: View?) {
        val hintInfo: HintDialog = this.hintInfo!!
        if (hintInfo.getListener() == null) {
            return
        }
        (holder as HintHolder)
        val confirmView = holder.confirmView
        hintInfo.getListener()!!.onNeverShow(confirmView)
    }

    /**
     * The reported position is the adapter position, one higher than the list index when the hint
     * row is shown.
     */
    private fun onItemClick(holder: BaseViewHolder, position: Int, view: View?) {
        if (this.itemClickListener == null) {
            return
        }
        this.itemClickListener!!.onClick(
            (holder as DirectoryHolder).directoryInfo,
            position
        )
    }

    /**
     * Shrinks the cell to 90% and reports to moreClickListener when the shrink ends, then grows it
     * back after 500 ms. Returning true consumes the long press, so the normal click does not also
     * fire.
     */
    private fun onItemLongClick(holder: BaseViewHolder, position: Int, view: View?): Boolean {
        val dirHolder = holder as DirectoryHolder

        // Scale down, notify the more-click listener, then scale back
        dirHolder.rootLayout
            .animate()
            .scaleX(0.9f)
            .scaleY(0.9f)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)

                    if (moreClickListener != null) {
                        moreClickListener!!.onClick(dirHolder.directoryInfo, position)
                    }

                    // Clearing the listener on the grow-back animation stops this end callback
                    // from firing again and looping.
                    dirHolder.rootLayout
                        .animate()
                        .scaleX(1.0f)
                        .scaleY(1.0f)
                        .setListener(null)
                        .setStartDelay(500)
                        .start()
                }
            })
            .start()

        return true
    }

    private fun onMoreClick(holder: BaseViewHolder, position: Int, view: View?) {
        if (this.moreClickListener == null) {
            return
        }
        val dirHolder = holder as DirectoryHolder
        this.moreClickListener!!.onClick(dirHolder.directoryInfo, position)
    }

    /**
     * Runs on the worker thread started by loadDirectories and builds a fresh list without
     * touching directories.
     */
    private fun loadFromCursor(cursor: Cursor) {
        try {
            val tempList: MutableList<DirectoryInfo> = ArrayList<DirectoryInfo>()
            val contentResolver: ContentResolver = this.context.getContentResolver()

            // Rewinding to before the first row makes sure the whole cursor is read, even if
            // something moved it earlier.
            cursor.moveToPosition(-1)
            while (cursor.moveToNext()) {
                val info: DirectoryInfo = DirectoryDao.getInstance().cursorToDirectoryInfo(cursor)

                // Load cover URL if available
                val coverUrl = MmkvPrefs.getStringWithContext(
                    "cover_url" + info.dirId,
                    this.context
                )
                // The cover path stored under "cover_url" plus dirId replaces the cursor's value
                // only when it is non-empty.
                if (!TextUtils.isEmpty(coverUrl)) {
                    info.coverUrl = coverUrl
                }

                // Load file count
                if (!UserHelper.isLoggedIn(this.context)) {
                    // When no user is logged in, counts are worked out locally: 2 sub-directories
                    // plus 5 hidden entries whose destination is this directory give a fileCount
                    // of 7. Logged-in users keep whatever cursorToDirectoryInfo set.
                    val subAlbumCount: Int = DirectoryDao.getInstance()
                        .countSubDirectories(contentResolver, info.dirId)
                    info.subAlbumCount = subAlbumCount

                    val fileCount: Int = (subAlbumCount
                            + HiddenDBHelper.getInstance().countByDestDir(contentResolver, info.dirId))
                    info.fileCount = fileCount
                }
                tempList.add(info)
            }

            // The finished list is handed over only through the main thread, where the adapter
            // list is changed and views are notified.
            mainHandler.post(object : Runnable {
                override fun run() {
                    this@DirectoryAdapter.publishList(tempList)
                }
            })
        } catch (e: Exception) {
            // On an error nothing is posted, so the previous list stays on screen.
            AppUtils.logTagged(TAG, "Error loading data from cursor: " + e.message)
            e.printStackTrace()
        }
    }

    /**
     * Bound to the main looper, so posted work runs on the UI thread.
     */
    private val mainHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * Notifies at once so the view matches the list; the sorted order is published when the sort
     * finishes.
     */
    private fun publishList(tempList: MutableList<DirectoryInfo>) {
        this.directories.clear()
        this.directories.addAll(tempList)
        this.notifyDataSetChanged()
        startSorting()
    }

    /**
     * The sorting flag allows one background sort at a time, and a request made while it is set
     * runs once it clears. An empty list is never sorted.
     */
    private fun startSorting() {
        if (!sorting) {
            if (this.directories.isEmpty()) {
                return
            }
            sorting = true
            // The copy is taken on the main thread, before the worker starts.
            sortSource = ArrayList<DirectoryInfo>(this.directories)
            Thread(object : Runnable {
                override fun run() {
                    this@DirectoryAdapter.sortInBackground()
                }
            }).start()
        } else {
            sortPending = true
        }
    }

    /**
     * Runs after every finished or failed sort, so a request that arrived during a sort starts
     * from the list as it is now.
     */
    private fun restartPendingSort() {
        if (sortPending) {
            sortPending = false
            startSorting()
        }
    }

    private fun sortInBackground() {
        try {
            val tempList: MutableList<DirectoryInfo> = ArrayList<DirectoryInfo>(
                this.sortSource
            )
            // The mode is read when the worker runs: 0 and 1 sort by name, 2 and 3 by created
            // date, and 6 and 7 by file count, each pair ascending then descending. Any other
            // value publishes the copy in snapshot order.
            when (this.sortMode) {
                0 -> Collections.sort(
                    tempList,
                    DirectoryNameComparator
                )

                1 -> Collections.sort(
                    tempList,
                    DirectoryNameDescComparator
                )

                2 -> Collections.sort(
                    tempList,
                    CreatedDateComparator
                )

                3 -> Collections.sort(
                    tempList,
                    CreatedDateDescComparator
                )

                6 -> Collections.sort(
                    tempList,
                    FileCountComparator
                )

                7 -> Collections.sort(
                    tempList,
                    FileCountDescComparator
                )
            }
            mainHandler.post(object : Runnable {
                override fun run() {
                    this@DirectoryAdapter.publishSorted(tempList)
                }
            })
        } catch (e: Exception) {
            AppUtils.logTagged(TAG, "Error during sorting: " + e.message)
            e.printStackTrace()
            // A failure still posts to the main thread, so the sorting flag is cleared there and a
            // queued sort can run.
            mainHandler.post(object : Runnable {
                override fun run() {
                    this@DirectoryAdapter.onSortFailed()
                }
            })
        }
    }

    private fun publishSorted(tempList: MutableList<DirectoryInfo>) {
        try {
            // If another request arrived during the sort, this result came from an older snapshot
            // or mode. It is dropped, and the queued sort replaces it.
            if (!sortPending) {
                this.directories.clear()
                this.directories.addAll(tempList)
                this.notifyDataSetChanged()
            }
        } finally {
            // Clearing the flag in finally runs even if notifying throws, so sorting cannot stay
            // stuck as true.
            sorting = false
            restartPendingSort()
        }
    }

    private fun onSortFailed() {
        sorting = false
        restartPendingSort()
    }

    internal inner class HintHolder(itemView: View) : BaseViewHolder(itemView) {
        /**
         * Each lookup throws at once if the hint layout lacks the id.
         */
        val confirmView: TextView = itemView.findViewById<TextView>(IdRes.tvConfirm)!!

        val titleView: TextView = itemView.findViewById<TextView>(IdRes.tvTitle)!!

        val cancelView: TextView = itemView.findViewById<TextView>(IdRes.tvCancel)!!

        val contentView: TextView = itemView.findViewById<TextView>(IdRes.tvContent)!!
    }

    internal class DirectoryHolder(itemView: View) : BaseViewHolder(itemView) {
        val directoryIcon: ImageView = itemView.findViewById<ImageView>(IdRes.iv_directory)!!

        val moreIcon: ImageView = itemView.findViewById<ImageView>(IdRes.iv_more)!!

        val lockIcon: ImageView = itemView.findViewById<ImageView>(IdRes.iv_folder_lock)!!


        val nameView: TextView = itemView.findViewById<TextView>(IdRes.tv_directory_name)!!

        val countView: TextView = itemView.findViewById<TextView>(IdRes.tv_file_count)!!

        val rootLayout: View = itemView.findViewById<View>(IdRes.layout_root)!!

        var directoryInfo: DirectoryInfo? = null

        /**
         * Makes each cell a square of the shared itemWidth, which the adapter constructor sets
         * before any holder exists.
         */
        init {
            this.rootLayout.setLayoutParams(
                LinearLayout.LayoutParams(
                    DirectoryAdapter.getItemWidth(),
                    DirectoryAdapter.getItemWidth()
                )
            )
        }
    }

    companion object {
        /**
         * Shared by all adapter instances and 0 until the first adapter is constructed.
         */
        private var itemWidth = 0

        fun getItemWidth(): Int {
            return itemWidth
        }
    }
}
