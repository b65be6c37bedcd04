package com.callalin.activities.image;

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
import com.callalin.info.MediaFileInfo;
import com.callalin.interfaces.ItemClickListener;
import com.callalin.provider.domain.HiddenFileInfo;
import com.callalin.provider.helper.HiddenDBHelper;
import com.callalin.wiget.CursorRecyclerViewAdapter;

import executor.BackgroundExecutor;

import p9.ImageLoadController;
import p9.ImageLoader;

import pl.droidsonroids.gif.GifImageView;

import app.resources.ViewIds;
import app.resources.LayoutRes;

import app.helper.AppUtils;

/**
 * Swipeable preview pages backed by a cursor of hidden-file rows. A page shows the local file when
 * it exists; otherwise it shows the thumbnail and starts a download.
 */
public class PreviewImageAdapter extends CursorRecyclerViewAdapter<PreviewImageAdapter.PreviewHolder> {

    ItemClickListener listener;


    protected PreviewImageAdapter() {
        super(null);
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
        // The listener and position are rewritten on every bind because holders are reused. The
        // click handler reads them at click time, not at creation.
        holder.listener = listener;
        holder.position = position;
        HiddenFileInfo info = HiddenDBHelper.getInstance().fromCursor(cursor);
        AppUtils.logTagged("PreviewImageAdapter", "url original =" + info.getPath());


        // Checking for an empty path first means fileExists is never asked about one. A blank or
        // missing path takes the thumbnail and download route.
        if (!TextUtils.isEmpty(info.getPath()) && AppUtils.fileExists(info.getPath())) {
            ImageLoadController.getInstance(context).loadWithListener(holder.photoView, info.getPath(), new ImageLoader.LoadListener() {
                @Override
                public void onLoaded(ImageView pImageView, Bitmap bitmap, String pUrl) {
                    // The spinner is hidden only after a successful load. On error it stays
                    // visible.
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

    /**
     * The thumbnail is optional, but the download starts whether or not a thumbnail URL exists.
     */
    private void loadThumbnail(final HiddenFileInfo info, final ImageView imageView) {

        if (!TextUtils.isEmpty(info.getThumbUrl())) {
            ImageLoadController.getInstance(context).load(imageView, info.getThumbUrl());
        }


        // The download is started on a background executor. Failures come back through
        // DownloadCallback.
        BackgroundExecutor.INSTANCE.getSerialExecutor().execute(() ->
                downloadFile(info));
    }


    private void downloadFile(HiddenFileInfo info) {
        FileSyncManager.Companion.getInstance().download(info, new DownloadCallback(this));
    }

    public static class PreviewHolder extends RecyclerView.ViewHolder {

        int position;
        MediaFileInfo info;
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

        private void onItemClick(View v) {
            if (this.listener != null) {
                this.listener.onClick(info, position);
            }
        }
    }

}
