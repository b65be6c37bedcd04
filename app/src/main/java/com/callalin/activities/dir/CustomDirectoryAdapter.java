/*
 * Turns each row of a directory cursor into a list item showing the directory's name, file count,
 * lock badge and cover thumbnail. bindViewHolder converts the row through DirectoryDao, then works
 * out the locked state from a saved preference or from the record's own flag and password. It
 * picks a cover from a preference-stored path, then the record's cover, then a position-based
 * icon. The row at selectedPosition is tinted with the theme's primary color, and taps go to the
 * listener given to setItemClickListener.
 */
package com.callalin.activities.dir;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callalin.activities.base.BaseViewHolder;
import com.callalin.interfaces.ItemClickListener;
import com.callalin.provider.domain.DirectoryInfo;
import com.callalin.provider.helper.DirectoryDao;
import com.callalin.wiget.CursorRecyclerViewAdapter;

import java.io.File;

import imageloader.ImageLoadController;

import app.resources.ColorRes;
import app.resources.DrawableRes;
import app.resources.ViewIds;
import app.resources.LayoutRes;
import app.resources.StringRes;

import app.helper.AppUtils;
import app.helper.MmkvPrefs;
import app.helper.ThemeColors;

public class CustomDirectoryAdapter extends CursorRecyclerViewAdapter<CustomDirectoryAdapter.DirHolder> {
    ItemClickListener itemClickListener;
    Context context;
    LayoutInflater inflater;
    private String TAG = "CustomDirectoryAdapter";

    /**
     * Row index drawn in the theme primary color instead of grey and black; it starts at the first
     * row.
     */
    private int selectedPosition = 0;

    @Override
    public int getCursorPosition(int i) {
        return i;
    }

    public CustomDirectoryAdapter(Context context) {
        super(context);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void bindViewHolder(DirHolder holder, Cursor cursor, final int position) {
        final DirectoryInfo directoryInfo = DirectoryDao.getInstance().cursorToDirectoryInfo(cursor);

        // A directory counts as locked if the preference keyed by its id holds any non-empty
        // value, or if the record is flagged locked and also has a non-empty password; a locked
        // flag with an empty password shows as unlocked.
        boolean isLocked = !TextUtils.isEmpty(MmkvPrefs.getStringWithContext(directoryInfo.getDirId(),
                context)) || (directoryInfo.isLocked() && !TextUtils.isEmpty(directoryInfo.getDirPassword()));
        // Writing the combined result back means isLocked() below and the holder's copy both see
        // it.
        directoryInfo.setLocked(isLocked);
        holder.directoryInfo = directoryInfo;
        // The count is turned into a String because it fills a string placeholder in the
        // photo_amount text.
        holder.photoAmount.setText(String.format(context.getString(StringRes.photo_amount),
                (directoryInfo.getFileCount() + "")));
        holder.directoryName.setText(directoryInfo.getDirectoryName());
        if (selectedPosition == position) {
            holder.photoAmount.setTextColor(ThemeColors.getPrimaryColor(context));
            holder.directoryName.setTextColor(ThemeColors.getPrimaryColor(context));
        } else {
            holder.photoAmount.setTextColor(context.getResources().getColor(ColorRes.grey_ac));
            holder.directoryName.setTextColor(context.getResources().getColor(ColorRes.black));
        }
        // Reset first so a recycled holder does not keep the previous row's cover while this row's
        // branch decides.
        holder.thumbnail.setImageResource(DrawableRes.icon_square_default);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // Reports the position captured when this row was bound.
                    itemClickListener.onClick(directoryInfo, position);
                }
            }
        });
        if (directoryInfo.isLocked()) {
            holder.lockIcon.setVisibility(View.VISIBLE);
            // Locked directories never show their real cover, only the position-based icon.
            holder.thumbnail.setImageResource(ThemeColors.getCoverIcon(position));
        } else {
            holder.lockIcon.setVisibility(View.GONE);
            // Covers set by the user are stored under the key "cover_url" followed by the
            // directory id.
            String coverUrl = MmkvPrefs.getStringWithContext("cover_url" + directoryInfo.getDirId(), context);
            // fall back to the stored cover when the saved one is missing
            if (TextUtils.isEmpty(coverUrl) || !AppUtils.fileExists(new File(coverUrl))) {
                coverUrl = directoryInfo.getCoverUrl();
            }
            AppUtils.logTagged(TAG, "coverUrl =" + coverUrl);
            // The existence check is repeated because the record's own cover may also be empty or
            // point at a deleted file; then the position-based icon is used.
            if (!TextUtils.isEmpty(coverUrl) && AppUtils.fileExists(new File(coverUrl))) {
                ImageLoadController.getInstance(context).displayImage(holder.thumbnail, coverUrl);
            } else {
                holder.thumbnail.setImageResource(ThemeColors.getCoverIcon(position));
            }
        }

    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they change when rows shift.
        return position;
    }

    @Override
    public DirHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false lets the item's layout params resolve against
        // the RecyclerView, which attaches the view itself.
        View view = inflater.inflate(LayoutRes.adapter_item_directory, parent, false);
        DirHolder holder = new DirHolder(view);
        return holder;
    }

    public static class DirHolder extends BaseViewHolder {

        public ImageView thumbnail, lockIcon;
        public TextView directoryName;
        public TextView photoAmount;
        public RelativeLayout container;
        public DirectoryInfo directoryInfo;

        public DirHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(ViewIds.iv_Thumbnail);
            directoryName = (TextView) itemView.findViewById(ViewIds.tv_DirectoryName);
            photoAmount = (TextView) itemView.findViewById(ViewIds.tv_PhotoAmount);
            container = (RelativeLayout) itemView.findViewById(ViewIds.layout_container);
            lockIcon = (ImageView) itemView.findViewById(ViewIds.iv_folder_lock);
            // CENTER_CROP fills the thumbnail square, cropping covers that are not square.
            thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

}
