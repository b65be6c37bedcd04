/*
 * Shows a cursor of image rows as full-screen zoomable pages, one page per row. The hidden flag
 * chooses how each row is read: vault rows go through HiddenDBHelper and are keyed by file_id,
 * while device rows are read from _data and _id and get a MediaStore URI. When a row's path names
 * a file that exists, the file is loaded straight into the PhotoView. Otherwise any thumbnail URL
 * is shown and a download is queued on a serial background executor, and DownloadCallback closes
 * the activity if that download fails. A tap on a page sends that page's FileInfo and position to
 * the item click listener.
 */
package com.callalin.activities.image;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.github.chrisbanes.photoview.PhotoView;
import com.callalin.file.upload.FileSyncManager;
import com.callalin.info.FileInfo;
import com.callalin.info.MediaFileInfo;
import com.callalin.interfaces.ItemClickListener;
import com.callalin.provider.domain.HiddenFileInfo;
import com.callalin.provider.helper.HiddenDBHelper;
import com.callalin.wiget.CursorRecyclerViewAdapter;

import executor.BackgroundExecutor;

import imageloader.ImageLoadController;

import pl.droidsonroids.gif.GifImageView;

import app.resources.ViewIds;
import app.resources.LayoutRes;

import app.helper.AppUtils;

public class PreviewImageAdapter extends CursorRecyclerViewAdapter<PreviewImageAdapter.PreviewHolder> {

    ItemClickListener listener;


    /**
     * This constructor leaves context null and gives the base adapter no cursor.
     */
    protected PreviewImageAdapter() {
        super(null);
    }

    Context context;
    /** Pages of hidden files (vault rows) rather than device images (MediaStore rows). */
    private boolean hidden;
    private int mode;

    public PreviewImageAdapter(Context context, Cursor cursor) {
        super(context, cursor);
        this.context = context;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setOnItemClickListener(ItemClickListener<FileInfo> listener) {
        this.listener = listener;
    }

    /** A device image row shown as a page: only its path is needed. */
    private HiddenFileInfo deviceImage(Cursor cursor) {
        HiddenFileInfo info = new HiddenFileInfo();
        info.setPath(cursor.getString(cursor.getColumnIndexOrThrow("_data")));
        return info;
    }

    /** The file on a page: its path, and for a device image its MediaStore URI; null past the end. */
    public FileInfo getFileInfo(int position) {
        Cursor cursor = getCursor();
        // moveToPosition is false for any position outside the rows, so position 5 on a 5-row
        // cursor returns null.
        if (cursor == null || !cursor.moveToPosition(position)) return null;
        FileInfo info = new FileInfo();
        // The id is the page position, not a database id.
        info.id = position;
        info.path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
        // Vault rows leave uri unset; only device rows get a content URI built from their _id.
        if (!hidden) info.uri = AppUtils.getImageContentUri(cursor.getString(cursor.getColumnIndexOrThrow("_id")));
        return info;
    }

    /** The id of the file on a page: the vault's file id, or the MediaStore _ID of a device image. */
    public String getFileId(int position) {
        Cursor cursor = getCursor();
        if (cursor == null || !cursor.moveToPosition(position)) return null;
        return cursor.getString(cursor.getColumnIndexOrThrow(hidden ? "file_id" : "_id"));
    }

    // Every position gets its own view type.
    @Override
    public int getViewType(int position) {
        return position;
    }

    @Override
    public PreviewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(LayoutRes.layout_touch_imageview, viewGroup, false);
        return new PreviewHolder(view);
    }

    @Override
    public void onBindViewHolder(final PreviewHolder holder, Cursor cursor, int position) {
        // The holder keeps the listener, position and FileInfo, so a later tap can report them
        // without reading the cursor again.
        holder.listener = listener;
        holder.position = position;
        holder.fileInfo = getFileInfo(position);
        // Both branches yield a HiddenFileInfo, so the loading below treats vault and device rows
        // the same way.
        HiddenFileInfo info = hidden ? HiddenDBHelper.getInstance().fromCursor(cursor) : deviceImage(cursor);
        AppUtils.logTagged("PreviewImageAdapter", "url original =" + info.getPath());


        // An empty path, or a path whose file is not on disk, skips the direct load and falls
        // through to the thumbnail-and-download path.
        if (!TextUtils.isEmpty(info.getPath()) && AppUtils.fileExists(new java.io.File(info.getPath()))) {
            ImageLoadController.getInstance(context).loadWithListener(holder.photoView, info.getPath(), new ImageLoadController.LoadListener() {
                @Override
                public void onLoaded(ImageView pImageView, Bitmap bitmap, String pUrl) {
                    // Only a successful load hides the spinner; the error callback leaves its
                    // visibility unchanged.
                    holder.progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onError(String pUrl) {
                    super.onError(pUrl);
                }
            });
        } else {
            loadThumbnail(info, holder.photoView);
        }

    }

    private void loadThumbnail(final HiddenFileInfo info, final ImageView imageView) {

        // The thumbnail is shown only when a URL exists, but the download is queued either way.
        if (!TextUtils.isEmpty(info.getThumbUrl())) {
            ImageLoadController.getInstance(context).load(imageView, info.getThumbUrl());
        }


        // Queued downloads run one at a time, off the main thread, in the order the pages were
        // bound.
        BackgroundExecutor.INSTANCE.getSerialExecutor().execute(() ->
                downloadFile(info));
    }


    private void downloadFile(HiddenFileInfo info) {
        // Each request gets a new DownloadCallback, whose onError opens the failure dialog on this
        // adapter's context.
        FileSyncManager.Companion.getInstance().scheduleDownload(info, new DownloadCallback(this));
    }

    /**
     * Holds the views for one page; photoView and gifView share a single click handler.
     */
    public static class PreviewHolder extends RecyclerView.ViewHolder {

        int position;
        MediaFileInfo info;
        FileInfo fileInfo;
        ItemClickListener listener;
        PhotoView photoView;
        GifImageView gifView;
        View rootView;
        ProgressBar progressBar;


        public PreviewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            photoView = (PhotoView) rootView.findViewById(ViewIds.touch_image_view);
            gifView = (GifImageView) rootView.findViewById(ViewIds.default_image_view);
            progressBar = (ProgressBar) rootView.findViewById(ViewIds.progress_bar);

            View.OnClickListener listener = v -> onItemClick(v);
            photoView.setOnClickListener(listener);
            gifView.setOnClickListener(listener);
        }

        /**
         * A tap does nothing until onBindViewHolder has given the holder a listener.
         */
        private void onItemClick(View v) {
            if (this.listener != null) {
                this.listener.onClick(fileInfo, position);
            }
        }
    }

}
