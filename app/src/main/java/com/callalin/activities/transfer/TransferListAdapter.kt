/*
 * Binds FileRecord items into transfer rows that show a name, a size, a status area and a
 * thumbnail. bindItem first fills the name and size, falling back to the file on disk when the
 * record lacks them. The record's state code then picks which one of the progress donut, the
 * pending label or the error text is visible. A final file check runs last and can override that
 * status with a "deleted" message and a generic cover icon. TransferHolder looks up the row's
 * views once so binding only sets their values.
 */
package com.callalin.activities.transfer

import android.content.Context
import android.text.TextUtils
import android.util.ArrayMap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.github.lzyzsd.circleprogress.DonutProgress
import com.callalin.activities.base.BaseRecyclerAdapter
import com.callalin.activities.base.BaseViewHolder
import java.io.File
import com.callalin.database.entity.FileRecord
import coil.load
import com.callalin.application.SneakerApplication
import app.helper.AppUtils
import app.helper.ThemeColors
import app.resources.ColorRes
import app.resources.LayoutRes
import app.resources.StringRes
import app.resources.ViewIds

class TransferListAdapter(context: Context) :
    BaseRecyclerAdapter<FileRecord, TransferListAdapter.TransferHolder>(context) {
    /**
     * Emptied whenever setItems replaces the list.
     */
    private val cache = ArrayMap<Any, Any>()

    override fun setItems(items: MutableList<Any?>?) {
        super.setItems(items)
        cache.clear()
    }

    /**
     * Without a stored name, the name falls back to the last segment of filePath, e.g.
     * "/sdcard/a/b.jpg" shows "b.jpg".
     */
    override fun bindItem(holder: TransferHolder?, i: Int) {
        val item = items[i] as FileRecord
        if (!TextUtils.isEmpty(item.fileName)) {
            holder?.getNameView()?.text = item.fileName
        } else {
            holder?.getNameView()?.text = File(item.filePath!!).name
        }
        // A stored size of 0 is treated as unknown, so the current length of the file on disk is
        // shown instead.
        if (item.fileSize == 0L) {
            holder?.getSizeView()?.text = AppUtils.formatFileSize(File(item.filePath!!).length())
        } else {
            holder?.getSizeView()?.text = AppUtils.formatFileSize(item.fileSize!!)
        }
        // Rows are recycled, so the error text is hidden first and only the branches that need it
        // show it again.
        holder?.getErrorView()?.visibility = View.GONE
        // State 1 shows the progress donut, 0 shows the pending label, 4 to 7 show the record's
        // message in the warning colour, and any other value hides all three.
        when (item.state) {
            1 -> {
                holder?.getProgressView()?.visibility = View.VISIBLE
                holder?.getStateView()?.visibility = View.GONE
                // A null progress, before the first update, is shown as 0 so the donut does not
                // keep whatever value the recycled view last showed.
                try {
                    holder?.getProgressView()?.progress = item.progress?.toFloat() ?: 0f
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            0 -> {
                holder?.getProgressView()?.visibility = View.GONE
                holder?.getStateView()?.visibility = View.VISIBLE
                holder?.getStateView()?.text = context.getString(StringRes.pending)
            }
            4, 5, 6, 7 -> {
                // The colour is set on every bind because the missing-file branch below turns the
                // same view grey.
                holder?.getErrorView()?.setTextColor(
                    ContextCompat.getColor(
                        context,
                        ColorRes.warning_color
                    )
                )
                holder?.getProgressView()?.visibility = View.GONE
                holder?.getStateView()?.visibility = View.GONE
                holder?.getErrorView()?.visibility = View.VISIBLE
                holder?.getErrorView()?.text = item.message
            }
            else -> {
                holder?.getProgressView()?.visibility = View.GONE
                holder?.getStateView()?.visibility = View.GONE
                holder?.getErrorView()?.visibility = View.GONE
            }
        }
        // Runs after the state switch on purpose: for a missing or empty file it replaces any
        // state message with the deleted text, in grey, and makes the error view visible.
        if (AppUtils.isNonEmptyFile(item.filePath!!)) {
            holder?.getThumbView()?.load(File(item.filePath!!), SneakerApplication.getImageLoader(context))
        } else {
            holder?.getThumbView()
                ?.setImageResource(ThemeColors.getCoverIcon(i))
            holder?.getErrorView()?.visibility = View.VISIBLE
            holder?.getErrorView()?.setTextColor(ContextCompat.getColor(context, ColorRes.grey_ac))
            holder?.getErrorView()?.text = context.getString(StringRes.file_get_deleted_or_unhide)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TransferHolder {
        val view =
            LayoutInflater.from(context).inflate(LayoutRes.adapter_transfer_list, parent, false)
        return TransferHolder(view)
    }

    inner class TransferHolder(itemView: View) : BaseViewHolder(itemView) {
        private val nameView: TextView
        private val timeView: TextView
        private val thumbView: ImageView
        private val sizeView: TextView
        private val errorView: TextView
        private val stateView: TextView
        private val progressView: DonutProgress

        init {
            // Each lookup is forced with !!, so a layout missing any of these ids fails when the
            // holder is created, not later during binding.
            nameView = itemView.findViewById(ViewIds.tvName)!!
            timeView = itemView.findViewById(ViewIds.tvTime)!!
            thumbView = itemView.findViewById(ViewIds.ivThumb)!!
            sizeView = itemView.findViewById(ViewIds.tvSize)!!
            errorView = itemView.findViewById(ViewIds.tvErrorMsg)!!
            stateView = itemView.findViewById(ViewIds.tvState)!!
            progressView = itemView.findViewById(ViewIds.uploadProgress)!!
        }

        fun getStateView(): TextView {
            return stateView
        }

        fun getThumbView(): ImageView {
            return thumbView
        }

        fun getErrorView(): TextView {
            return errorView
        }

        fun getNameView(): TextView {
            return nameView
        }


        fun getSizeView(): TextView {
            return sizeView
        }

        fun getProgressView(): DonutProgress {
            return progressView
        }

    }

    companion object {
    }
}
