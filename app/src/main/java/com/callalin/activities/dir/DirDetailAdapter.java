/*
 * Shows hidden media files from a cursor as a grid, with type badges, a cloud-state icon and an
 * optional multi-select mode. swapCursor empties the grid and parses the cursor on a new thread.
 * The result is posted to the main thread and kept only if that cursor is still the pending one.
 * It then goes through FileSorter.arrangeItems with the column count, whose callback replaces the
 * items and refreshes the grid. Selection lives in selectedItems, changed by the checkbox listener
 * and the public selection methods, each reporting the new count through PhotoListener.onChosen.
 */
package com.callalin.activities.dir;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.callalin.activities.base.BaseViewHolder;
import com.callalin.activities.lock.LockSettingActivity;
import com.callalin.interfaces.ItemClickListener;
import com.callalin.provider.domain.HiddenFileInfo;
import com.callalin.provider.helper.HiddenDBHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import media.MediaTypes;

import com.bumptech.glide.Glide;

import app.resources.DimenRes;
import app.resources.DrawableRes;
import app.resources.ViewIds;
import app.resources.DimenRes2;
import app.resources.LayoutRes;

import kotlin.Unit;

import app.helper.AppUtils;
import app.helper.FileSorter;

public class DirDetailAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * Chosen HiddenFileInfo objects, matched with contains and remove; setSelectedItems can
     * replace this with the caller's own list instance.
     */
    private List selectedItems = new ArrayList<>();
    private String TAG = "ImageCursorAdapter";
    private Context context;
    private int leftWidth;
    private int viewDimen;
    private PhotoListener photoListener;
    LayoutInflater inflater;
    /**
     * Records per bound position whether the item was classified as a video.
     */
    SparseBooleanArray checkedStates = new SparseBooleanArray();
    private boolean selectionMode = false;
    /**
     * Column count handed to FileSorter when arranging items; setColumnCount re-arranges when it
     * changes.
     */
    private int columnCount = 3;
    /**
     * Set by setCurrentPath, and overwritten with the first item's path whenever position 0 is
     * bound.
     */
    private String currentPath;

    /**
     * Rows the grid shows; the background parse builds its own list and only reaches this one
     * through the posted setItems call.
     */
    private final List items = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Last cursor given to swapCursor; a finished parse publishes only if its cursor is still this
     * one, so a slower load of an older cursor cannot overwrite a newer one.
     */
    private Cursor pendingCursor;

    public String getCurrentPath() {
        return currentPath;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same view type, and onCreateViewHolder builds an ItemHolder for it.
        return 0;
    }

    class ItemHolder extends BaseViewHolder {

        View imageHolder;
        ImageView image;
        ImageView typeIcon, cloudIcon;
        MaterialCheckBox checkBox;
        FrameLayout container;
        HiddenFileInfo info;
        /**
         * Adapter index from the last bind; the checkbox listener uses it to find its item.
         */
        int position;

        CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // The item is looked up again by the bound position; checking adds it only if
                // absent, so it is never listed twice, and unchecking removes it, after which the
                // new count is reported.
                info = getOuter().getItem(position);
                if (info != null) {
                    if (isChecked) {
                        if (!getOuter().selectedItems.contains(info)) {
                            selectedItems.add(info);
                        }
                    } else {
                        getOuter().selectedItems.remove(info);
                    }
                    if (photoListener != null) {
                        photoListener.onChosen(selectedItems.size());
                    }
                }
            }
        };

        final DirDetailAdapter getOuter() {
            return DirDetailAdapter.this;
        }

        public ItemHolder(View itemView) {
            super(itemView);
            long startTime = System.currentTimeMillis();
            image = (ImageView) itemView.findViewById(ViewIds.image);
            imageHolder = itemView.findViewById(ViewIds.image_holder);
            checkBox = (MaterialCheckBox) itemView.findViewById(ViewIds.checkbox);
            container = (FrameLayout) itemView.findViewById(ViewIds.layout_container);
            typeIcon = (ImageView) itemView.findViewById(ViewIds.iv_type);
            cloudIcon = (ImageView) itemView.findViewById(ViewIds.ivCloudState);

            AppUtils.logTagged(TAG, "leftWidth=" + leftWidth + "viewDimen=" + viewDimen);
            // Each cell is a centered square of viewDimen pixels, sized from the resource column
            // count read in the constructor rather than from columnCount.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(viewDimen, viewDimen);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            container.setLayoutParams(params);
            checkBox.setOnCheckedChangeListener(checkListener);
            AppUtils.logTagged(TAG, "redrawing consume =" + (System.currentTimeMillis() - startTime));
        }

        void bindCheckListener() {
            // Bind and unbind let onBindViewHolder set the checkbox in code without the listener
            // adding or removing selection.
            checkBox.setOnCheckedChangeListener(checkListener);
        }

        void unbindCheckListener() {
            checkBox.setOnCheckedChangeListener(null);
        }
    }

    static class HintHolder extends BaseViewHolder {
        Button hintButton;

        protected HintHolder() {
            super(null);
        }
    }

    public interface PhotoListener {
        /**
         * onClick reports a tap on an item; onChosen reports the selection size after each change.
         */
        void onClick(HiddenFileInfo info, int position);

        void onChosen(int count);
    }


    /**
     * Re-reads the item at the position and copies onto it the type set during binding, then
     * notifies the listener; nothing happens without a PhotoListener.
     */
    private void onItemClick(ItemHolder holder, int position, HiddenFileInfo info, View view) {
        if (photoListener != null) {
            holder.info = getItem(position);
            if (holder.info != null) {
                holder.info.setType(info.getType());
                photoListener.onClick(holder.info, position);
            }
        }
    }


    /**
     * Mirrors onItemClick but goes to the ItemClickListener; returning true consumes the long
     * press, so no click follows it.
     */
    private boolean onItemLongClick(ItemHolder holder, int position, HiddenFileInfo info, View view) {
        if (itemClickListener != null) {
            holder.info = getItem(position);
            if (holder.info != null) {
                holder.info.setType(info.getType());
                itemClickListener.onClick(holder.info, position);
            }
        }
        return true;
    }

    /**
     * Opens the lock settings screen; it is the hint button's handler.
     */
    private void openLockSettings(View source) {
        Intent intent = new Intent(context, LockSettingActivity.class);
        context.startActivity(intent);
    }

    ItemClickListener itemClickListener;
    int padding;

    public DirDetailAdapter(Context context, Cursor cursor) {
        this.context = context;
        padding = (int) context.getResources().getDimension(
                DimenRes.padding_3dp);

        inflater = LayoutInflater.from(this.context);
        int columns = this.context.getResources().getInteger(DimenRes2.picker_column_count);
        leftWidth = AppUtils.getScreenWidth(context);
        // Cell edge is screen width divided by the column resource, e.g. 1080 px over 3 columns
        // gives 360 px squares.
        viewDimen = leftWidth / columns;

        // A null cursor leaves the grid empty until swapCursor is called.
        if (cursor != null) {
            swapCursor(cursor);
        }
    }

    /**
     * Copies the parsed list in and sends it to be arranged; the grid is refreshed by
     * replaceItems, not here.
     */
    private void setItems(List items) {
        this.items.clear();
        this.items.addAll(items);
        refreshItems();
    }

    private void refreshItems() {
        if (items.isEmpty()) {
            return;
        }
        // The sorter gets a copy, so the live list is left alone until its callback calls
        // replaceItems with the arranged result.
        FileSorter.INSTANCE.arrangeItems(new ArrayList<>(items), columnCount,
                (items) -> replaceItems((List) items));
    }


    /**
     * Returns Unit to satisfy the Kotlin callback type; null is returned as that value.
     */
    private Unit replaceItems(List items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
        return null;
    }

    public void setCurrentPath(String currentPath) {
        this.currentPath = currentPath;
    }

    public HiddenFileInfo getItem(int position) {
        // Positions outside the list give null, and every caller checks for it.
        if (position >= 0 && position < items.size()) {
            return (HiddenFileInfo) items.get(position);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder2, int position) {
        if (holder2 instanceof ItemHolder) {
            // Guards against a bind arriving after the list was cleared or shrunk.
            if (position < 0 || position >= items.size()) {
                return;
            }
            HiddenFileInfo hiddenFileInfo = (HiddenFileInfo) items.get(position);
            ItemHolder holder = (ItemHolder) holder2;
            holder.position = position;
            long time = System.currentTimeMillis();
            String path = AppUtils.getFileExtension(hiddenFileInfo.getSrc_path());
            AppUtils.logTagged(TAG, "format = " + path);
            int type = hiddenFileInfo.getType();
            // The lowercased extension of the source path picks the type: a GIF extension gives 3,
            // a video extension gives 2, and anything else keeps the stored type; GIF is checked
            // first.
            if (MediaTypes.GIF_EXTENSIONS.contains(path.toLowerCase())) {
                type = 3;
            } else if (MediaTypes.VIDEO_EXTENSIONS.contains(path.toLowerCase())) {
                type = 2;
            }
            // Stored back so the click handlers copy the extension-based type onto the item they
            // report.
            hiddenFileInfo.setType(type);
            holder.imageHolder.setAlpha(0);
            holder.typeIcon.setImageDrawable(null);
            checkedStates.put(position, 2 == type);
            if (type == 2) {
                holder.typeIcon.setImageResource(DrawableRes.ic_play_circle_outline_white_24dp);
            } else if (type == 3) {
                holder.typeIcon.setImageResource(DrawableRes.ic_gif);
            } else {
                holder.typeIcon.setImageDrawable(null);
            }
            String srcPath = hiddenFileInfo.getPath();
            // The first item's path becomes currentPath each time row 0 is drawn.
            if (position == 0) {
                currentPath = srcPath;
            }
            if (selectionMode) {
                // The cloud icon is hidden while selecting and otherwise shows one of three
                // states.
                holder.cloudIcon.setVisibility(View.GONE);
            } else {
                holder.cloudIcon.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(hiddenFileInfo.getUrl())) {
                    // no source url
                    holder.cloudIcon.setImageResource(DrawableRes.ic_cloud_off_white);
                } else if (!TextUtils.isEmpty(hiddenFileInfo.getUrl()) && !TextUtils.isEmpty(hiddenFileInfo.getPath()) && AppUtils.fileExists(new File(hiddenFileInfo.getPath()))) {
                    // downloaded
                    holder.cloudIcon.setImageResource(DrawableRes.ic_cloud_done);
                } else if (!TextUtils.isEmpty(hiddenFileInfo.getUrl())) {
                    // has source url but not downloaded
                    holder.cloudIcon.setImageResource(DrawableRes.ic_cloud_download);
                }
            }
            AppUtils.logTagged(TAG, "path =" + srcPath);

            // The listener is detached while the checkbox is set in code, then reattached at the
            // end of binding, so redrawing never changes the selection.
            holder.unbindCheckListener();
            // Cleared first so a recycled holder does not keep another item's checked state.
            holder.checkBox.setChecked(false);
            if (selectionMode) {
                holder.checkBox.setVisibility(View.VISIBLE);

                holder.info = hiddenFileInfo;
                if (selectedItems.contains(hiddenFileInfo)) {
                    holder.checkBox.setChecked(true);
                } else {
                    holder.checkBox.setChecked(false);
                }
            } else {
                holder.checkBox.setVisibility(View.GONE);
            }
            try {
                long start = System.currentTimeMillis();
                // Images load from the local file if it exists, then the thumbnail URL, then the
                // source URL; if all are empty no load is started.
                if (!TextUtils.isEmpty(hiddenFileInfo.getPath()) && new File(hiddenFileInfo.getPath()).exists()) {
                    Glide.with(context).load(hiddenFileInfo.getPath()).into(holder.image);
                } else if (!TextUtils.isEmpty(hiddenFileInfo.getThumbUrl())) {
                    Glide.with(context).load(hiddenFileInfo.getThumbUrl()).into(holder.image);
                } else if (!TextUtils.isEmpty(hiddenFileInfo.getUrl())) {
                    Glide.with(context).load(hiddenFileInfo.getUrl()).into(holder.image);
                }
                AppUtils.logTagged(TAG, "displayImage consume" + (System.currentTimeMillis() - start));
            } catch (Exception e) {
                e.printStackTrace();
            }

            AppUtils.logTagged(TAG, "onBindViewHolder" + (System.currentTimeMillis() - time));
            // The handlers capture this bind's position and item.
            holder.container.setOnClickListener((view -> onItemClick(holder, position, hiddenFileInfo, view)));
            holder.container.setOnLongClickListener((view -> onItemLongClick(holder, position, hiddenFileInfo, view)));
            holder.bindCheckListener();
        } else if (holder2 instanceof HintHolder) {
            HintHolder hintHolder = (HintHolder) holder2;
            hintHolder.hintButton.setOnClickListener((view -> openLockSettings(view)));
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent; the cell size comes from the layout params the ItemHolder
        // constructor puts on the container.
        View view = inflater.inflate(LayoutRes.adapter_dir_detail, null);
        return new ItemHolder(view);
    }

    /**
     * A non-empty list is adopted by reference, so later changes by either side affect both; an
     * empty or missing list clears the current selection instead, and every row is then rebound.
     */
    public void setSelectedItems(List items) {
        if (!AppUtils.isListEmpty(items)) {
            selectedItems = items;
        } else {
            selectedItems.clear();
        }
        if (photoListener != null) {
            photoListener.onChosen(selectedItems.size());
        }
        notifyDataSetChanged();
    }

    /**
     * The cursor is marked pending before anything else, so an in-flight parse of an older cursor
     * is dropped. Example: swapping A then B means A's result sees pendingCursor == B and is
     * discarded. A null or empty cursor starts no thread and leaves the grid empty.
     */
    public void swapCursor(final Cursor data) {
        pendingCursor = data;
        items.clear();
        notifyDataSetChanged();
        if (data != null && data.getCount() != 0) {
            new Thread(() -> loadFromCursor(data)).start();
        }
    }

    /**
     * Runs on the thread started by swapCursor. Moving to -1 rewinds so the loop starts at the
     * first row whatever the cursor's position was, and rows that parse to null are skipped. On an
     * exception the error is logged and nothing is posted.
     */
    private void loadFromCursor(Cursor cursor) {
        try {
            // parse cursor on background thread
            List items = new ArrayList<>();
            HiddenFileInfo item;
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                item = HiddenDBHelper.getInstance().fromCursor(cursor);
                if (item != null) {
                    items.add(item);
                }
            }

            // post results back to UI thread
            handler.post(() -> {
                // Reference comparison against the newest cursor from swapCursor.
                if (cursor == pendingCursor) {
                    setItems(items);
                }
            });
        } catch (Exception e) {
            AppUtils.logTagged(TAG, "Error loading data from cursor: " + e.getMessage());
        }
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setPhotoListener(PhotoListener photoListener) {
        this.photoListener = photoListener;
    }

    public void setColumnCount(int newColumnCount) {
        // Only a real change triggers re-arranging.
        if (columnCount != newColumnCount) {
            columnCount = newColumnCount;
            refreshItems();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Empties the selection, reports a count of 0 and rebinds every row so checkboxes clear.
     */
    public void clearSelection() {
        if (selectedItems != null) {
            selectedItems.clear();
        }
        if (photoListener != null) {
            photoListener.onChosen(selectedItems.size());
        }
        notifyDataSetChanged();
    }

    public void resetSelection() {
        clearSelection();
    }

    /**
     * Returns the live list, not a copy.
     */
    public List getSelectedItems() {
        return selectedItems;
    }

    /**
     * Returns true and reports the count when the item is new, false if it was already selected;
     * no rebind happens, so checkboxes update on the next bind.
     */
    public boolean selectItem(HiddenFileInfo item) {
        if (!selectedItems.contains(item)) {
            selectedItems.add(item);
            if (photoListener != null) {
                photoListener.onChosen(selectedItems.size());
            }
            return true;
        } else {
            return false;
        }
    }

    public void setSelectionMode(boolean selectionMode) {
        // The selection is cleared first, so entering or leaving selection mode always starts with
        // nothing chosen.
        clearSelection();
        this.selectionMode = selectionMode;
        notifyDataSetChanged();
    }

    public void clearItems() {
        // pendingCursor is left as it is, so a parse still running can refill the list afterwards.
        items.clear();
        notifyDataSetChanged();
    }
}
