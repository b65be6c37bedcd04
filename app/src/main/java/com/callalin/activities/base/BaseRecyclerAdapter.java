/*
 * Base RecyclerView adapter that keeps a list of items and turns item clicks into calls to
 * ItemClickListener. Each bound view stores its position under viewTagKey, and onClick and
 * onLongClick read it back. Subclasses supply onCreateViewHolder and bindItem, while this class
 * sets the tag and click listener on every bind.
 */
package com.callalin.activities.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.resources.StringRes;

import com.callalin.interfaces.ItemClickListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<BEAN, HOLDER extends BaseViewHolder> extends RecyclerView.Adapter<HOLDER> implements View.OnLongClickListener, View.OnClickListener {
    //region Vars
    protected List items = new ArrayList<>();
    protected Context context;
    protected LayoutInflater layoutInflater;
    protected int viewTagKey = StringRes.view_holder_tag;
    private ItemClickListener itemClickListener;
    /**
     * Held weakly and cast to OnItemLongClickListener when used, so the adapter does not keep the
     * listener alive by itself.
     */
    private WeakReference longClickListener;

    //endregion
    public BaseRecyclerAdapter(Context context) {
        this.layoutInflater = LayoutInflater.from(context);
        this.context = context;
    }

    //region AddItems:

    public void addItems(List items) {
        appendItems(items, true);
    }

    public void appendItems(List items, boolean set) {
        // Read before adding, so the inserted range starts at the old end; with 5 items and 3 new
        // ones it notifies (5, 3).
        int offset = getItemCount();
        this.items.addAll(items);
        // Passing false adds the items without any notification, so the caller must refresh the
        // view.
        if (set) {
            notifyItemRangeInserted(offset, items.size());
        }
    }

    public List getItems() {
        return items;
    }

    //endregion
    //region Override Methods:

    @Override
    public final void onBindViewHolder(HOLDER holder, int position) {
        // The tag holds the bound position, and onClick reads it back to look up the item.
        holder.itemView.setTag(viewTagKey, position);
        holder.itemView.setOnClickListener(this);
        bindItem(holder, position);
    }

    public abstract void bindItem(HOLDER holder, int position);

    @Override
    public abstract HOLDER onCreateViewHolder(ViewGroup parent, int viewType);

    //endregion

    public Object getItem(int position) {
        // Returns null instead of throwing when the position is at or past the end of the list.
        return items != null && items.size() > position ? items.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public void onClick(View view) {
        // Relies on onBindViewHolder having set the tag; an untagged view would fail when the null
        // tag is unboxed.
        int position = (int) view.getTag(viewTagKey);
        if (itemClickListener != null) {
            itemClickListener.onClick(getItem(position), position);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        int pos = (int) v.getTag(viewTagKey);
        if (longClickListener != null && longClickListener.get() != null) {
            ((OnItemLongClickListener) longClickListener.get()).onItemLongClick(v, pos);
            return true;
        }
        return false;
    }

    public void setItems(List items) {
        // The caller's list is kept as is, not copied, and the whole list is redrawn.
        this.items = items;
        notifyDataSetChanged();
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View v, int pos);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
