/*
 * Shows rows of a media cursor as a grid of square, checkable thumbnails and keeps the list of
 * chosen items. The constructor works out the cell size from screen width, spacing and column
 * count, and ItemHolder applies it to each cell it builds. onBindViewHolder turns the current row
 * into a FileInfo through a cache keyed by position, restores the checked look from selectedItems,
 * then starts the image load. Checking a cell adds it to selectedItems and unchecking removes it,
 * and each change reports the new count through PhotoListener.onChosen; tapping a cell reports the
 * item through onClick.
 */
package com.callalin.activities.image;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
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

import pl.droidsonroids.gif.GifImageView;

import imageloader.ImageLoadController;

import app.resources.ColorRes;
import app.resources.DimenRes;
import app.resources.DrawableRes;
import app.resources.ViewIds;
import app.resources.DimenRes2;
import app.resources.LayoutRes;

public class ImageCursorAdapter extends CursorRecyclerViewAdapter<RecyclerView.ViewHolder> {
    /**
     * May be null; every callback site checks it before calling.
     */
    PhotoListener photoListener;

    /**
     * onClick gets the tapped item and the position it was bound at; onChosen gets the size of the
     * selection after each change.
     */
    public interface PhotoListener {
        void onClick(FileInfo fileInfo, int position);

        void onChosen(int size);
    }

    /**
     * Holds FileInfo objects; contains and remove match through FileInfo.equals, and getFileInfo
     * hands back the same cached object for a position while the cache lasts.
     */
    private List selectedItems = new ArrayList<>();
    private Context context;
    private String tag = "ImageCursorAdapter";
    /**
     * Side of one square cell in pixels, used for both the image and its container.
     */
    int viewDimen;
    int spacing;
    LayoutInflater inflater;
    /**
     * Screen width left after every gap between and around the columns is taken out.
     */
    int leftWidth;
    //缓存
    SparseArray fileInfoCache = new SparseArray();
    /**
     * Passed to FileInfoFactory when an item is built, so changing it does not alter items that
     * are already cached.
     */
    private boolean multiChoice;
    private int lastPosition = -1;

    public ImageCursorAdapter(Context context, Cursor c) {
        super(context, c);
        this.context = context;
        spacing = (int) context.getResources().getDimension(DimenRes.horizontal_spacing);
        inflater = LayoutInflater.from(this.context);
        int columnCount = context.getResources().getInteger(DimenRes2.picker_column_count);
        int screenWidth =
                AppUtils.getScreenWidth(context);
        // With a screen width of 1080, 3 columns and a spacing of 12, leftWidth is 1080 - 4*12 =
        // 1032 and viewDimen is 344; integer division drops any remainder.
        leftWidth = screenWidth - (columnCount + 1) * spacing;
        viewDimen = leftWidth / columnCount;
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public int getItemPosition(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holderI, Cursor cursor, int position) {

        // Holders always come from onCreateViewHolder as ItemHolder, so this check passes for
        // every cell.
        if (holderI instanceof ItemHolder) {
            ItemHolder holder = ((ItemHolder) holderI);
            long startTime = System.currentTimeMillis();
            FileInfo item = getFileInfo(position, cursor);
            if (!TextUtils.isEmpty(item.path)) {
                AppUtils.logTagged(tag, "path =" + item.path);
                // The sd card icon shows only when hasPermissionFor returns true for the path; an
                // empty path always hides it.
                if (AppUtils.hasPermissionFor(context, item.path)) {
                    holder.sdcardIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.sdcardIcon.setVisibility(View.GONE);
                }
            } else {
                holder.sdcardIcon.setVisibility(View.GONE);
            }

            // The listener is removed before the state is reset, so setChecked on a recycled cell
            // cannot run onItemChecked for the item it showed before and change selectedItems.
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setChecked(false);
            holder.checkBox.setVisibility(View.VISIBLE);

            // Clears the previous item's bitmap so a recycled cell does not show it while the new
            // image loads.
            holder.image.setImageBitmap(null);
            if (selectedItems.contains(item)) {
                holder.container.setForeground(new ColorDrawable(context.getResources().getColor(ColorRes.black_transparent_50_percent)));
                holder.checkBox.setChecked(true);
            } else {
                holder.container.setForeground(ContextCompat.getDrawable(context, DrawableRes.ic_shadow_fore));
                holder.checkBox.setChecked(false);
            }
            // Attached only after the checked state is restored, so only user changes reach
            // onItemChecked; the lambda captures the item bound now.
            holder.checkBox.setOnCheckedChangeListener(((buttonView, isChecked) -> onItemChecked(holder, item, buttonView, isChecked)));
            holder.container.setOnClickListener((v) -> {
                onItemClick(item, position, v);
            });
            try {
                long start = System.currentTimeMillis();
                // On a load error the cell stops responding: the checkbox is hidden and tapping is
                // turned off, and the next bind brings both back.
                ImageLoadController.LoadListener listener =    new ImageLoadController.LoadListener(){
                    @Override
                    public void onError(String message) {
                        AppUtils.logTagged(tag, "onError"+message);
                        holder.checkBox.setChecked(false);
                        holder.checkBox.setVisibility(View.GONE);
                        holder.container.setOnClickListener(null);
                    }
                };
                AppUtils.logTagged(tag,"url"+item.getUrl());
                ImageLoadController.getInstance(context).loadWithListener(holder.image, item.getUrl(),listener);
                AppUtils.logTagged(tag, "displayImage consume" + (System.currentTimeMillis() - start));
            } catch (Exception e) {
                e.printStackTrace();
                holder.checkBox.setChecked(false);
                holder.image.setImageResource(DrawableRes.icon_square_default);
                //异常就idle掉，不能再点了
                holder.checkBox.setVisibility(View.GONE);
                holder.container.setOnClickListener(null);
            }
            AppUtils.logTagged(tag, "onBindViewHolder" + (System.currentTimeMillis() - startTime));
        }
    }

    @Override
    public Cursor swapCursor(Cursor newCursor) {
        // Cleared before the swap so no item built from the old cursor is returned for a position
        // in the new one.
        fileInfoCache.clear();
        return super.swapCursor(newCursor);
    }

    /**
     * The dark foreground marks a selected cell and the shadow drawable marks an unselected one,
     * matching what onBindViewHolder sets.
     */
    private void onItemChecked(ItemHolder holder, FileInfo item, CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            holder.container.setForeground(new ColorDrawable(context.getResources().getColor(ColorRes.black_transparent_50_percent)));
            selectedItems.add(item);
        } else {
            holder.container.setForeground(ContextCompat.getDrawable(context, DrawableRes.ic_shadow_fore));
            selectedItems.remove(item);
        }
        if (photoListener != null) {
            photoListener.onChosen(selectedItems.size());
        }
    }

    private void onItemClick(FileInfo item, int position, View v) {
        if (photoListener != null) {
            photoListener.onClick(item, position);
        }
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without a parent; the cell's size comes from the explicit viewDimen layout
        // params that ItemHolder sets.
        View view = inflater.inflate(LayoutRes.adapter_item_image, null);
        AppUtils.logTagged(tag, "onCreateViewHolder");
        return new ItemHolder(view);
    }

    /**
     * The parameter types assume the image sits in a FrameLayout and the container in a
     * RelativeLayout.
     */
    class ItemHolder extends RecyclerView.ViewHolder {
        GifImageView image;
        FrameLayout container;
        View imageHolder;
        MaterialCheckBox checkBox;
        ImageView sdcardIcon;


        public ItemHolder(@NonNull View itemView) {
            super(itemView);
            long startTime = System.currentTimeMillis();
            image = itemView.findViewById(ViewIds.image);
            imageHolder = itemView.findViewById(ViewIds.image_holder);
            // The image holder starts fully transparent.
            imageHolder.setAlpha(0.0f);
            checkBox = itemView.findViewById(ViewIds.checkbox);
            sdcardIcon = itemView.findViewById(ViewIds.iv_sdcard);
            container = itemView.findViewById(ViewIds.layout_container);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(viewDimen, viewDimen);
            image.setLayoutParams(params);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            AppUtils.logTagged(tag, "leftWidth=" + leftWidth + "viewDimen=" + viewDimen);
            RelativeLayout.LayoutParams cl = new RelativeLayout.LayoutParams(viewDimen, viewDimen);
            container.setLayoutParams(cl);
            AppUtils.logTagged(tag, "redrawing consume =" + (System.currentTimeMillis() - startTime));
        }
    }

    //清空已选列表
    public void clearSelection() {
        if(selectedItems != null){
            selectedItems.clear();
        }
        if(photoListener != null) {
            // After the clear this reports 0, and the rebind removes the checked look from every
            // cell.
            photoListener.onChosen(selectedItems.size());
        }
        notifyDataSetChanged();
    }

    public List<FileInfo> getSelectedItems() {
        // Returns the live list, not a copy, so changes made by the caller change the adapter's
        // selection.
        return selectedItems;
    }

    public FileInfo getFileInfo(int position, Cursor cursor) {
        // A cache hit returns the object built earlier without reading the cursor again.
        FileInfo ret = (FileInfo) fileInfoCache.get(position);
        if (ret != null) {
            return ret;
        }
        // Reads the cursor's current row, so the cursor must already be on the row for this
        // position.
        ret = FileInfoFactory.createFileInfo(cursor, multiChoice, false);
        ret.id = position;
        fileInfoCache.put(position, ret);
        return ret;
    }

    public void setSelectedItems(List selectedItems) {
        // A non-empty list is adopted as it is, so later checks change the caller's list; null or
        // empty clears the current one instead.
        if (!AppUtils.isListEmpty(selectedItems)) {
            this.selectedItems = selectedItems;
        } else {
            this.selectedItems.clear();
        }
        if (photoListener != null) {
            photoListener.onChosen(this.selectedItems.size());
        }
        notifyDataSetChanged();
    }

    public void setMultiChoice(boolean multiChoice) {
        this.multiChoice = multiChoice;
    }

    public void setPhotoListener(PhotoListener photoListener) {
        this.photoListener = photoListener;
    }
}
