/*
 * Shows RecyclerView thumbnails for HiddenFileInfo entries, tracks one highlighted position and
 * reports taps through itemClickListener. Each ViewHolder.bind clears the earlier image and draws
 * a gray placeholder. It then launches a coroutine on the adapter's shared IO scope, which chooses
 * between a local file path and a thumbnail URL and hands that choice to Glide on the main thread.
 * onDetachedFromRecyclerView cancels only the scope's children, so the scope stays usable.
 * cancelScope cancels the scope itself, and after that new launches are cancelled at once.
 */
package com.callalin.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.resources.DimenRes
import app.resources.DrawableRes
import app.resources.LayoutRes
import app.resources.ViewIds
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.callalin.provider.domain.HiddenFileInfo
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ThumbnailAdapter(
    private val context: Context,
    private var items: List<HiddenFileInfo>,
    private val itemClickListener: (HiddenFileInfo, Int) -> Unit
) : RecyclerView.Adapter<ThumbnailAdapter.ViewHolder>() {

    /**
     * -1 means nothing is selected. setSelectedPosition only ever stores indices from 0 to
     * items.size - 1.
     */
    private var selectedPosition = -1
    private val scope = CoroutineScope(Dispatchers.IO + Job())

    fun cancelScope() {
        scope.cancel()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.bind(item, position == selectedPosition, scope)
        holder.itemView.setOnClickListener {
            itemClickListener(item, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(LayoutRes.item_video_thumbnail, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = items.size

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        scope.coroutineContext.cancelChildren()
    }

    fun setSelectedPosition(position: Int) {
        // Repeated, negative or out-of-range positions are ignored. Example: with 2 selected and 8
        // items, a call with 5 redraws rows 2 and 5, and a second call with 5 does nothing.
        if (position != selectedPosition && position >= 0 && position < items.size) {
            val old = selectedPosition
            selectedPosition = position
            if (old != -1) {
                notifyItemChanged(old)
            }
            notifyItemChanged(selectedPosition)
        }
    }

    fun setItems(newItems: List<HiddenFileInfo>) {
        items = newItems
        // Replacing the list does not reset selectedPosition, so the highlight stays on the same
        // index in the new list.
        notifyDataSetChanged()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val thumbnailView: ImageView = itemView.findViewById(ViewIds.ivThumbnail)!!
        private val selectionIndicator: View = itemView.findViewById(ViewIds.viewSelectionIndicator)!!

        private var loadJob: Job? = null

        fun bind(item: HiddenFileInfo, isSelected: Boolean, scope: CoroutineScope) {
            selectionIndicator.visibility = if (isSelected) View.VISIBLE else View.GONE

            // Cancelling the previous job and clearing Glide's request keeps a slow load for an
            // earlier item from landing in this recycled view.
            loadJob?.cancel()
            Glide.with(itemView.context).clear(thumbnailView)
            thumbnailView.setImageBitmap(null)
            showPlaceholder()

            loadJob = scope.launch {
                val source = resolveThumbnailSource(item)
                withContext(Dispatchers.Main) {
                    loadImage(source)
                }
            }

        }

        private suspend fun resolveThumbnailSource(item: HiddenFileInfo): String? = withContext(Dispatchers.IO) {
            when {
                // A local file is used when its path exists. Otherwise a non-null url selects
                // thumbUrl. The chosen value goes to loadImage, and a null result draws the
                // broken-image drawable there.
                item.path != null && fileExists(item.path) -> item.path
                item.url != null -> item.thumbUrl
                else -> null
            }
        }

        private fun loadImage(source: String?) {
            // Converts 1 ms to 1000 µs, the unit Glide's frame option takes, so video sources
            // decode a frame near their start.
            val timeUs = TimeUnit.MILLISECONDS.toMicros(1)
            if (source != null) {
                val requestOptions = RequestOptions()
                    .frame(timeUs)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(CenterCrop(),RoundedCorners(itemView.context.resources.getDimensionPixelSize(DimenRes.thumbnail_corner_radius)) )
                    .override(150, 150)
                    .placeholder(android.R.color.darker_gray)
                    .error(DrawableRes.ic_broken_image)
                Glide.with(itemView.context)
                    .load(source)
                    .apply(requestOptions)
                    .into(thumbnailView)
            } else {
                Glide.with(itemView.context)
                    .load(DrawableRes.ic_broken_image)
                    .transform(CenterCrop(),RoundedCorners(itemView.context.resources.getDimensionPixelSize(DimenRes.thumbnail_corner_radius)) )
                    .into(thumbnailView)
            }
        }

        private fun showPlaceholder() {
            val requestOptions = RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .transform(CenterCrop(),RoundedCorners(itemView.context.resources.getDimensionPixelSize(DimenRes.thumbnail_corner_radius)) )
                .placeholder(android.R.color.darker_gray)
            Glide.with(itemView.context)
                .load(android.R.color.darker_gray)
                .apply(requestOptions)
                .into(thumbnailView)
        }

        /**
         * Any exception from the existence check counts as a missing file, so
         * resolveThumbnailSource falls back to the URL branch.
         */
        private fun fileExists(path: String): Boolean {
            return try {
                File(path).exists()
            } catch (_: Exception) {
                false
            }
        }
    }

}
