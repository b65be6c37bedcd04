/*
 * Backs a pager of hidden media items by giving each position either an image holder or a video
 * holder. setItems replaces the whole list. The view type comes from the video flag or an .mp4
 * url, and onBindViewHolder passes the item to the bind of the matching holder. Both holders show
 * a non-empty local file at path first, fall back to thumbUrl, and otherwise clear the image. The
 * image holder also asks the host to download the full file, but only for the page the host
 * reports as current; taps and play presses are forwarded to the host callbacks.
 */
package com.callalin.presentation.components

import android.graphics.Bitmap
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.github.chrisbanes.photoview.PhotoView
import com.callalin.provider.domain.HiddenFileInfo
import app.helper.AppUtils
import coil.load
import com.callalin.application.SneakerApplication
import pl.droidsonroids.gif.GifImageView
import app.resources.LayoutRes
import app.resources.ViewIds

/**
 * Pager adapter showing hidden images and videos.
 */
class MediaPagerAdapter(
    private val onMediaClicked: () -> Unit,
    private val onVideoPlayClicked: (HiddenFileInfo) -> Unit,
    private val onDownloadError: (HiddenFileInfo, String) -> Unit,
    private val onAutoDownloadRequested: (HiddenFileInfo) -> Unit,
    private val getCurrentPosition: () -> Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {}

    private var items: List<HiddenFileInfo> = emptyList()

    fun setItems(items: List<HiddenFileInfo>) {
        // List equality compares contents, so passing an equal list with the same items skips the
        // full rebind that notifyDataSetChanged would trigger.
        if (items != this.items) {
            this.items = items
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        val it = items[position]
        // Type 1 means video and 0 means image; these two values must match the cases in
        // onCreateViewHolder.
        return if (isVideoItem(it)) 1 else 0
    }

    private fun isVideoItem(it: HiddenFileInfo): Boolean {
        // Example: isVideo false with url "clip.MP4" gives true because the suffix check ignores
        // case; an empty url with isVideo false gives false.
        return it.isVideo || (!TextUtils.isEmpty(it.url) && it.url.endsWith(".mp4", true))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(LayoutRes.layout_touch_imageview, parent, false)
                ImageViewHolder(view, onMediaClicked, onDownloadError, onAutoDownloadRequested, getCurrentPosition)
            }
            1 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(LayoutRes.adapter_video_preview, parent, false)
                VideoViewHolder(view, onMediaClicked, onVideoPlayClicked)
            }
            else -> throw IllegalArgumentException("Unknown view type: $viewType")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val mediaInfo = items[position]
        when (holder) {
            is ImageViewHolder -> holder.bind(mediaInfo)
            is VideoViewHolder -> holder.bind(mediaInfo)
        }
    }

    /**
     * Receives onDownloadError along with the other callbacks; the download itself is started
     * through onAutoDownloadRequested.
     */
    class ImageViewHolder(
        view: View,
        private val onMediaClicked: () -> Unit,
        private val onDownloadError: (HiddenFileInfo, String) -> Unit,
        private val onAutoDownloadRequested: (HiddenFileInfo) -> Unit,
        private val getCurrentPosition: () -> Int
    ) : RecyclerView.ViewHolder(view) {
        private val photoView: PhotoView = view.findViewById(ViewIds.touch_image_view)!!
        private val gifView: GifImageView = view.findViewById(ViewIds.default_image_view)!!
        private val progressBar: View = view.findViewById(ViewIds.progress_bar)!!

        private fun startCheckDownload(item: HiddenFileInfo) {
            AppUtils.logTagged("MediaPagerAdapter", "startCheckDownload:  url ${item.url}")
            onAutoDownloadRequested.invoke(item)
        }

        init {
            photoView.setAllowParentInterceptOnEdge(true)
            // At scale 1 or below, the parent may take edge drags so the pager can change pages;
            // once zoomed in, for example at scale 2.0, drags stay with the image for panning.
            photoView.setOnMatrixChangeListener {
                if (photoView.scale <= 1f) {
                    photoView.setAllowParentInterceptOnEdge(true)
                } else {
                    photoView.setAllowParentInterceptOnEdge(false)
                }
            }
            photoView.setOnClickListener { onMediaClicked.invoke() }
            gifView.setOnClickListener { onMediaClicked.invoke() }
        }

        fun bind(mediaItem: HiddenFileInfo) {
            AppUtils.logTagged("MediaPagerAdapter", "bind: path ${mediaItem.path} url ${mediaItem.url}")
            // A usable local file needs no download, so the progress bar is hidden right away.
            if (!android.text.TextUtils.isEmpty(mediaItem.path) && AppUtils.isNonEmptyFile(mediaItem.path)) {
                progressBar.visibility = View.GONE
                photoView.load(mediaItem.path, SneakerApplication.getImageLoader(itemView.context)) {
                    listener(onSuccess = { _, _ -> progressBar.visibility = View.GONE })
                }
            } else if (!TextUtils.isEmpty(mediaItem.thumbUrl)) {
                // The bar stays visible until the thumbnail load reports success.
                progressBar.visibility = View.VISIBLE
                photoView.load(mediaItem.thumbUrl, SneakerApplication.getImageLoader(itemView.context)) {
                    listener(onSuccess = { _, _ -> progressBar.visibility = View.GONE })
                }

                // The pager may bind neighbouring pages early. Comparing against the host's
                // current page stops those from starting downloads: with current 3, binding
                // position 4 only logs the skip.
                if (bindingAdapterPosition == getCurrentPosition.invoke()) {
                    startCheckDownload(mediaItem)
                } else {
                    AppUtils.logTagged(
                        "MediaPagerAdapter",
                        "skip auto download at pos=${bindingAdapterPosition}, current=${getCurrentPosition.invoke()}"
                    )
                }
            } else {
                progressBar.visibility = View.GONE
                // Loading null clears any image left over from an earlier item when the holder is
                // recycled.
                photoView.load(null as String?, SneakerApplication.getImageLoader(itemView.context))
            }
        }
    }

    class VideoViewHolder(
        view: View,
        private val onMediaClicked: () -> Unit,
        private val onVideoPlayClicked: (HiddenFileInfo) -> Unit
    ) : RecyclerView.ViewHolder(view) {
        private val imageView: ImageView = view.findViewById(ViewIds.imageView)!!
        private val playButton: ImageView = view.findViewById(ViewIds.playButton)!!
        /**
         * Keeps the last bound item so the play listener, which is set once in init, acts on
         * whatever item is bound now.
         */
        private var currentMedia: HiddenFileInfo? = null

        init {
            imageView.setOnClickListener { onMediaClicked.invoke() }
            // Before the first bind, currentMedia is null and a press does nothing.
            playButton.setOnClickListener { currentMedia?.let(onVideoPlayClicked) }
        }

        fun bind(mediaItem: HiddenFileInfo) {
            currentMedia = mediaItem
            AppUtils.logTagged("MediaPagerAdapter", "bind: path ${mediaItem.path} url ${mediaItem.url}")
            if (!android.text.TextUtils.isEmpty(mediaItem.path) && AppUtils.isNonEmptyFile(mediaItem.path)) {
                imageView.load(mediaItem.path, SneakerApplication.getImageLoader(itemView.context))
            } else if (!TextUtils.isEmpty(mediaItem.thumbUrl)) {
                imageView.load(mediaItem.thumbUrl, SneakerApplication.getImageLoader(itemView.context))
            } else {
                imageView.load(null as String?, SneakerApplication.getImageLoader(itemView.context))
            }
        }
    }
}
