/*
 * Shows video rows from a cursor as square, checkable thumbnails and tracks the chosen items. The
 * constructor derives the cell size once and Holder applies it to each new cell. onBindViewHolder
 * reads a FileInfo through a cache keyed by position, stores the row's MediaStore _ID on the
 * holder, restores the checked state from selectedItems and starts the thumbnail load. Checking a
 * cell adds it to selectedItems and unchecking removes it, and each change reports the new count
 * to VideoListener.onChosen; taps go to onClick.
 */
package com.callalin.activities.video;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.callalin.info.FileInfo;
import com.callalin.wiget.CursorRecyclerViewAdapter;

import app.helper.AppUtils;
import utils.FileInfoFactory;

import java.util.ArrayList;
import java.util.List;

import imageloader.ImageLoadController;

import app.resources.ColorRes;
import app.resources.DimenRes;
import app.resources.DrawableRes;
import app.resources.ViewIds;
import app.resources.DimenRes2;
import app.resources.LayoutRes;

public class VideoCursorAdapter extends CursorRecyclerViewAdapter<VideoCursorAdapter.Holder> {
    VideoListener videoListener;
    /**
     * Matched through FileInfo.equals; getFileInfo returns the same cached object for a position
     * until swapCursor.
     */
    private List selectedItems = new ArrayList<>();
    private Context context;
    private String tag = "VideoCursorAdapter";
    int viewDimen;
    int spacing;
    LayoutInflater inflater;
    /**
     * Screen width minus the gaps; with 1080 width, 3 columns and spacing 12 this is 1032, giving
     * viewDimen 344.
     */
    int leftWidth;
    //缓存
    SparseArray fileInfoCache = new SparseArray();

    public VideoCursorAdapter(Context context, Cursor c) {
        super(context, c);
        this.context = context;
        spacing = (int) context.getResources().getDimension(DimenRes.horizontal_spacing);
        inflater = LayoutInflater.from(this.context);
        int columnCount = context.getResources().getInteger(DimenRes2.picker_column_count);
        int screenWidth = AppUtils.getScreenWidth(context);
        leftWidth = screenWidth - (columnCount + 1) * spacing;
        viewDimen = leftWidth / columnCount;
    }

    @Override
    public int getItemPosition(int position) {
        return position;
    }

    @Override
    public Cursor swapCursor(Cursor newCursor) {
        fileInfoCache.clear();
        return super.swapCursor(newCursor);
    }

    //清空已选列表
    public void clearSelection() {
        if (selectedItems != null) {
            selectedItems.clear();
        }
        if (videoListener != null) {
            // Reports 0 after the clear; the rebind then removes the checked look from every cell.
            videoListener.onChosen(selectedItems.size());
        }
        notifyDataSetChanged();
    }

    public List getSelectedItems() {
        // The live list is returned, so callers share the adapter's selection.
        return selectedItems;
    }

    public FileInfo getFileInfo(int position, Cursor cursor) {
        FileInfo ret = (FileInfo) fileInfoCache.get(position);
        if (ret != null) {
            return ret;
        }
        // Builds from the cursor's current row, which must be the row for this position; the
        // result is cached so later binds skip the cursor.
        ret = FileInfoFactory.createFileInfo(cursor, false, true);
        ret.id = position;
        fileInfoCache.put(position, ret);
        return ret;
    }

    @Override
    public void onBindViewHolder(Holder holder, Cursor cursor, int position) {
        long startTime = System.currentTimeMillis();
        FileInfo item = getFileInfo(position, cursor);
        // getColumnIndexOrThrow throws IllegalArgumentException if the cursor has no _ID column.
        holder.id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
        holder.imageHolder.setAlpha(0.0f);
        // Selected is a view state apart from checked, so both are reset here and set together
        // below.
        holder.checkBox.setSelected(false);
        holder.thumbnail.setImageDrawable(null);
        // Removed before setChecked below so restoring a recycled cell's state cannot run
        // onItemChecked for another item.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(item.path)) {
            AppUtils.logTagged(tag, "ori =" + item.path);
            if (AppUtils.hasPermissionFor(context, item.path)) {
                holder.sdcardIcon.setVisibility(View.VISIBLE);
            } else {
                holder.sdcardIcon.setVisibility(View.GONE);
            }
        } else {
            holder.sdcardIcon.setVisibility(View.GONE);
        }

        // Restores the dark foreground and the checked box for an item chosen earlier, since
        // recycled holders keep the previous item's look.
        if (selectedItems.contains(item)) {
            holder.container.setForeground(new ColorDrawable(context.getResources().getColor(ColorRes.black_transparent_50_percent)));
            holder.checkBox.setSelected(true);
            holder.checkBox.setChecked(true);
        } else {
            holder.container.setForeground(ContextCompat.getDrawable(context, DrawableRes.ic_shadow_fore));
            holder.checkBox.setSelected(false);
            holder.checkBox.setChecked(false);
        }
        holder.container.setOnClickListener((v) -> {
            onItemClick(item, position, v);
        });
        // Attached after the state is set so only user changes reach onItemChecked; it captures
        // the item bound now.
        holder.checkBox.setOnCheckedChangeListener(((buttonView, isChecked) -> onItemChecked(holder, item, buttonView, isChecked)));
        try {
            // On a load error the checkbox is hidden and tapping is turned off; the next bind
            // makes both work again.
            ImageLoadController.LoadListener listener = new ImageLoadController.LoadListener(){

                @Override
                public void onError(String message) {
                    AppUtils.logTagged(tag, "onError"+message);
                    holder.checkBox.setChecked(false);
                    holder.checkBox.setVisibility(View.GONE);
                    holder.container.setOnClickListener(null);
                }
            };
            long start = System.currentTimeMillis();
            AppUtils.logTagged(tag, "url " + item.getUrl());
            ImageLoadController.getInstance(context).loadWithListener(holder.thumbnail, item.getUrl(), listener  );
            AppUtils.logTagged(tag, "displayImage consume" + (System.currentTimeMillis() - start));
        } catch (Exception e) {
            e.printStackTrace();
            holder.checkBox.setChecked(false);
            holder.checkBox.setVisibility(View.GONE);
            holder.container.setOnClickListener(null);
        }
        AppUtils.logTagged(tag, "onBindViewHolder" + (System.currentTimeMillis() - startTime));
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without a parent; the size comes from the params Holder sets.
        View view = inflater.inflate(LayoutRes.adapter_item_video, null);
        return new Holder(view);
    }

    private void onItemChecked(Holder holder, FileInfo item, CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            holder.container.setForeground(new ColorDrawable(context.getResources().getColor(ColorRes.black_transparent_50_percent)));
            selectedItems.add(item);
        } else {
            // After unchecking the cell has no foreground until it is next bound, when the shadow
            // drawable is set.
            holder.container.setForeground(null);
            selectedItems.remove(item);
        }
        if (videoListener != null) {
            videoListener.onChosen(selectedItems.size());
        }
    }

    private void onItemClick(FileInfo item, int position, View v) {
        if (videoListener != null) {
            videoListener.onClick(item, position);
        }
    }

    public interface VideoListener {
        void onClick(FileInfo fileInfo, int position);

        void onChosen(int size);
    }


    public void setSelectedItems(List selectedItems) {
        // Any non-null list is adopted as it is, empty included, and the listener hears its size;
        // null clears the current list without telling the listener.
        if (selectedItems != null) {
            this.selectedItems = selectedItems;
            if (videoListener != null) {
                this.videoListener.onChosen(this.selectedItems.size());
            }
        } else {
            this.selectedItems.clear();
        }
        notifyDataSetChanged();
    }

    public void setVideoListener(VideoListener videoListener) {
        this.videoListener = videoListener;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * Sizes the thumbnail and its container as viewDimen squares; id holds the row's _ID from the
     * last bind.
     */
    class Holder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        FrameLayout container;
        View imageHolder;
        MaterialCheckBox checkBox;
        ImageView sdcardIcon;
        long id;

        public Holder(@NonNull View itemView) {
            super(itemView);
            long start = System.currentTimeMillis();
            thumbnail = itemView.findViewById(ViewIds.image);
            imageHolder = itemView.findViewById(ViewIds.image_holder);
            checkBox = itemView.findViewById(ViewIds.checkbox);
            sdcardIcon = itemView.findViewById(ViewIds.iv_sdcard);
            container = itemView.findViewById(ViewIds.layout_container);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(viewDimen, viewDimen);
            thumbnail.setLayoutParams(params);
            thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
            AppUtils.logTagged(tag, "leftWidth=" + leftWidth + "viewDimen=" + viewDimen);
            RelativeLayout.LayoutParams cl = new RelativeLayout.LayoutParams(viewDimen, viewDimen);
            container.setLayoutParams(cl);
            long end = System.currentTimeMillis();
            AppUtils.logTagged(tag, "redrawing consume =" + (end - start));
        }
    }
}
