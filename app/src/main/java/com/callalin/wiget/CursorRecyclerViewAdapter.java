package com.callalin.wiget;

import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView adapter over the rows of a Cursor (the loaders of the pickers and album screens).
 * Each adapter position is bound with the cursor moved to its row (getItemPosition, by default the
 * same index); a new cursor comes in through swapCursor or changeCursor.
 */
public abstract class CursorRecyclerViewAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected Context mContext;
    private Cursor mCursor;
    private boolean mDataValid;
    private int mRowIdColumn;
    private final DataSetObserver mDataSetObserver = new NotifyingDataSetObserver();

    public CursorRecyclerViewAdapter(Context context) {
        this(context, null);
    }

    public CursorRecyclerViewAdapter(Context context, Cursor cursor) {
        mContext = context;
        mCursor = cursor;
        mDataValid = cursor != null;
        mRowIdColumn = mDataValid ? cursor.getColumnIndex("_id") : -1;
        if (mCursor != null) {
            mCursor.registerDataSetObserver(mDataSetObserver);
        }
    }

    public Cursor getCursor() {
        return mCursor;
    }

    @Override
    public int getItemCount() {
        return mDataValid && mCursor != null ? mCursor.getCount() : 0;
    }

    /** The cursor row shown at an adapter position. */
    public int getItemPosition(int position) {
        return getCursorPosition(position);
    }

    /** Same as getItemPosition; subclasses override one of the two. */
    public int getCursorPosition(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        if (mDataValid && mCursor != null && mRowIdColumn >= 0 && mCursor.moveToPosition(getItemPosition(position))) {
            return mCursor.getLong(mRowIdColumn);
        }
        return RecyclerView.NO_ID;
    }

    @Override
    public int getItemViewType(int position) {
        return getViewType(position);
    }

    public int getViewType(int position) {
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        if (!mDataValid) {
            throw new IllegalStateException("this should only be called when the cursor is valid");
        }
        if (!mCursor.moveToPosition(getItemPosition(position))) {
            throw new IllegalStateException("couldn't move cursor to position " + position);
        }
        onBindViewHolder(holder, mCursor, position);
    }

    /** Binds one row; the cursor stands on the row of the position. */
    public void onBindViewHolder(VH holder, Cursor cursor, int position) {
        bindViewHolder(holder, cursor, position);
    }

    /** Same as onBindViewHolder(holder, cursor, position); subclasses override one of the two. */
    public void bindViewHolder(VH holder, Cursor cursor, int position) {
    }

    /** Takes the new cursor and closes the old one. */
    public void changeCursor(Cursor cursor) {
        Cursor old = swapCursor(cursor);
        if (old != null) {
            old.close();
        }
    }

    /** Lets go of the cursor and closes it, when the screen goes. */
    public void closeCursor() {
        changeCursor(null);
    }

    /** Takes the new cursor and returns the old one, not closed. */
    public Cursor swapCursor(Cursor newCursor) {
        if (newCursor == mCursor) {
            return null;
        }
        final Cursor oldCursor = mCursor;
        if (oldCursor != null) {
            oldCursor.unregisterDataSetObserver(mDataSetObserver);
        }
        mCursor = newCursor;
        if (mCursor != null) {
            mCursor.registerDataSetObserver(mDataSetObserver);
            mRowIdColumn = newCursor.getColumnIndex("_id");
            mDataValid = true;
        } else {
            mRowIdColumn = -1;
            mDataValid = false;
        }
        notifyDataSetChanged();
        return oldCursor;
    }

    private class NotifyingDataSetObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            super.onChanged();
            mDataValid = true;
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
            mDataValid = false;
            notifyDataSetChanged();
        }
    }
}
