/*
 * Shows the recycle bin's rows as a grid of images, each with a checkbox that is shown only in
 * selection mode. Each bind turns the cursor row into a HiddenFileInfo, and the row's tap handler
 * works on that object. Selection is held as a list of those objects. Any change made through a
 * tap, addSelection or setSelectedItems reports the new count to the photo listener.
 * setSelectionMode switches the grid between opening rows and picking them, and leaving selection
 * mode empties the list.
 */
package com.callalin.activities.recylerbin;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.callalin.activities.base.BaseViewHolder;
import com.callalin.interfaces.ItemClickListener;
import com.callalin.provider.domain.HiddenFileInfo;
import com.callalin.provider.helper.HiddenDBHelper;
import com.callalin.wiget.CursorRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

import app.resources.LayoutRes;
import app.resources.ViewIds;

/**
 * Grid of the recycle bin's rows (the trashed-files cursor). Outside selection mode a tap reports
 * the row to the item click listener; in selection mode a tap toggles the row, and the photo
 * listener hears the selected count.
 */
public class RecyclerBinAdapter extends CursorRecyclerViewAdapter<BaseViewHolder> {

    /**
     * onClick hears taps made outside selection mode; onChosen gets the selection size after each
     * change.
     */
    public interface PhotoListener {
        void onClick(HiddenFileInfo hiddenFileInfo, int position);

        void onChosen(int size);
    }

    /**
     * Kept in tap order; a row is found by the list's contains and remove, so membership depends
     * on how HiddenFileInfo compares.
     */
    private List<HiddenFileInfo> selectedItems = new ArrayList<>();
    private PhotoListener photoListener;
    private ItemClickListener<HiddenFileInfo> itemClickListener;
    private boolean selectionMode;

    public RecyclerBinAdapter(Context context, Cursor cursor) {
        super(context, cursor);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(mContext).inflate(LayoutRes.adapter_recycler_bin, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, Cursor cursor, int position) {
        HiddenFileInfo info = HiddenDBHelper.getInstance().fromCursor(cursor);
        ImageView image = holder.itemView.findViewById(ViewIds.image);
        CheckBox checkBox = holder.itemView.findViewById(ViewIds.checkbox);
        Glide.with(mContext).load(info.getPath()).into(image);
        checkBox.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
        // The check state comes from the selection list, so a redraw after the list changes shows
        // the new state.
        checkBox.setChecked(selectedItems.contains(info));
        holder.itemView.setOnClickListener(v -> {
            // The mode is read from the field when the tap happens, not when the row was bound.
            if (selectionMode) {
                // Toggle: remove returns false when the row was not selected, so it is added
                // instead; with 2 selected, tapping a new row gives onChosen(3).
                if (!selectedItems.remove(info)) {
                    selectedItems.add(info);
                }
                // The position was captured at bind time; this redraws that row so its checkbox
                // follows the list.
                notifyItemChanged(position);
                if (photoListener != null) {
                    photoListener.onChosen(selectedItems.size());
                }
            } else if (itemClickListener != null) {
                itemClickListener.onClick(info, position);
            }
            // Outside selection mode both listeners get the tap, the item listener first.
            if (!selectionMode && photoListener != null) {
                photoListener.onClick(info, position);
            }
        });
    }

    /** Adds the row to the selection; false when it was selected already. */
    public boolean addSelection(HiddenFileInfo info) {
        if (selectedItems.contains(info)) {
            return false;
        }
        selectedItems.add(info);
        if (photoListener != null) {
            photoListener.onChosen(selectedItems.size());
        }
        return true;
    }

    /**
     * Returns the live list, so changes made by the caller change the selection itself.
     */
    public List<HiddenFileInfo> getSelectedItems() {
        return selectedItems;
    }

    public void setSelectedItems(List<HiddenFileInfo> items) {
        // Keeps the given list itself; null becomes a new empty list.
        selectedItems = items != null ? items : new ArrayList<>();
        if (photoListener != null) {
            photoListener.onChosen(selectedItems.size());
        }
        notifyDataSetChanged();
    }

    /** Drops the whole selection. */
    public void resetSelection() {
        setSelectedItems(new ArrayList<>());
    }

    /**
     * Same as resetSelection.
     */
    public void clearSelection() {
        resetSelection();
    }

    /** Leaving selection mode drops the selection. */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        if (!selectionMode) {
            // Empties the current list in place without calling onChosen, so a list got from
            // getSelectedItems is emptied too.
            selectedItems.clear();
        }
        notifyDataSetChanged();
    }

    /** Closes the cursor the grid shows. */
    public void close() {
        changeCursor(null);
    }

    public void setPhotoListener(PhotoListener photoListener) {
        this.photoListener = photoListener;
    }

    public void setItemClickListener(ItemClickListener<HiddenFileInfo> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
