/*
 * Adapter for a cursor of videos that builds PlayerHolder cells, each with a thumbnail, a file
 * name and a play icon, and binds rows only when a VideoPool is set.
 */
package com.callalin.activities.video;

import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.callalin.activities.base.BaseViewHolder;
import com.callalin.wiget.CursorRecyclerViewAdapter;

import imageloader.ImageLoadController;

import app.resources.ViewIds;
import app.resources.LayoutRes;

public class PlayerAdapter extends CursorRecyclerViewAdapter<PlayerAdapter.PlayerHolder> {

    /**
     * When null, binding leaves the cell untouched.
     */
    VideoPool videoPool;

    public static class PlayerHolder extends BaseViewHolder {

        ImageView thumbnail;
        FrameLayout rootLayout;
        TextView fileName;
        ImageView playIcon;

        public PlayerHolder(View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(ViewIds.layout_root);
            thumbnail = itemView.findViewById(ViewIds.iv_thumbnail);
            fileName = itemView.findViewById(ViewIds.tv_file_name);
            playIcon = itemView.findViewById(ViewIds.iv_play);
        }
    }

    @Override
    public PlayerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflated against the parent with attachToRoot false, so the parent's layout params apply
        // and RecyclerView attaches the view.
        final PlayerHolder holder = new PlayerHolder(inflater.inflate(LayoutRes.adapter_player, parent, false));
        return holder;
    }

    @Override
    public int getItemPosition(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(PlayerHolder holder, Cursor cursor, int position) {
        if (videoPool != null) {
            videoPool.get(cursor);
            ImageLoadController.getInstance(mContext);
            ImageView imageView = holder.thumbnail;
            throw null;
        }
    }

    protected PlayerAdapter() {
        super(null);
    }


    /**
     * Maps the cursor's current row to a VideoSource.
     */
    public interface VideoPool {

        VideoSource get(Cursor cursor);
    }

    /**
     * Declares no members.
     */
    public static abstract class VideoSource {

    }
}
