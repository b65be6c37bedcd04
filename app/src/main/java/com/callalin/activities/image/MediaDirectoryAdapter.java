/*
 * Backs a list of device media folders, building each row from a recycled or newly inflated view
 * and storing a ViewHolder in the row's tag. setData replaces the whole list and
 * setSelectedPosition marks one row; both redraw every visible row. The selected row's name uses
 * the theme's primary colour, and every other row gets the text colours its view was inflated
 * with.
 */
package com.callalin.activities.image;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.helper.ThemeColors;
import app.resources.LayoutRes;
import app.resources.StringRes;
import app.resources.ViewIds;
import imageloader.ImageLoadController;

/**
 * The rows of SystemDirPickerActivity: one device folder each, with its cover, name and count; the
 * picked row is drawn in the accent colour. Each row's tag is its ViewHolder, holding the folder.
 */
public class MediaDirectoryAdapter extends BaseAdapter {
    private final Context context;
    private final List<MediaDirectory> directories = new ArrayList<>();
    /**
     * -1 matches no position, so no row is highlighted until one is selected.
     */
    private int selectedPosition = -1;

    public MediaDirectoryAdapter(Context context) {
        this.context = context;
    }

    /**
     * The items are copied into the adapter's own list, so later changes to the caller's list do
     * not show until setData is called again.
     */
    public void setData(List<MediaDirectory> data) {
        directories.clear();
        directories.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Each call redraws all rows, so the previous highlight is cleared along with the new one
     * being drawn.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return directories.size();
    }

    @Override
    public MediaDirectory getItem(int position) {
        return directories.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable across setData calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are found only once per inflated row; a recycled row reuses the holder saved in
        // its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(LayoutRes.adapter_item_directory, parent, false);
            holder = new ViewHolder();
            holder.cover = convertView.findViewById(ViewIds.iv_Thumbnail);
            holder.name = convertView.findViewById(ViewIds.tv_DirectoryName);
            // The original colours are captured at inflation so that a recycled view that was
            // highlighted can be reset. For example, if row 2 is selected and its view is reused
            // for row 9, row 9 gets these colours back.
            holder.defaultNameColors = holder.name.getTextColors();
            holder.count = convertView.findViewById(ViewIds.tv_PhotoAmount);
            // This layout's lock icon is hidden for every folder row.
            convertView.findViewById(ViewIds.iv_folder_lock).setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MediaDirectory directory = getItem(position);
        // The folder is kept on the holder so code that reads a row's tag can tell which folder it
        // shows.
        holder.directory = directory;
        holder.name.setText(directory.getDirectoryName());
        // The count is passed as a string into the photo_amount format.
        holder.count.setText(context.getString(StringRes.photo_amount, String.valueOf(directory.getMediaCount())));
        if (position == selectedPosition) {
            holder.name.setTextColor(ThemeColors.getPrimaryColor(context));
        } else {
            holder.name.setTextColor(holder.defaultNameColors);
        }
        // The cover is set on every bind, because a recycled ImageView would otherwise keep the
        // previous folder's picture.
        ImageLoadController.getInstance(context).displayImage(holder.cover, directory.getCover());
        return convertView;
    }

    public static class ViewHolder {
        public MediaDirectory directory;
        ImageView cover;
        TextView name;
        ColorStateList defaultNameColors;
        TextView count;
    }
}
