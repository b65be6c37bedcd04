/*
 * Lists PrivilegeInfo rows, each with its icon and text. The row at selectedIndex is drawn at 0.3
 * alpha with an "X " prefix, and every other row at full alpha with "√ ".
 */
package com.callalin.activities.premium;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.callalin.activities.base.BaseRecyclerAdapter;
import com.callalin.activities.base.BaseViewHolder;
import com.callalin.entity.PrivilegeInfo;

import app.resources.LayoutRes;
import app.resources.ViewIds;

public class PrivilegeAdapter extends BaseRecyclerAdapter<PrivilegeInfo, PrivilegeAdapter.PrivilegeHolder> {

    /**
     * Defaults to 0, so the first row starts marked until setSelectedIndex is called.
     */
    private int selectedIndex;

    public PrivilegeAdapter(Context context) {
        super(context);
    }

    @Override
    public void bindItem(PrivilegeHolder holder, int position) {
        PrivilegeInfo info = (PrivilegeInfo) items.get(position);
        holder.icon.setImageResource(info.drawableId);
        if (selectedIndex == position) {
            holder.itemView.setAlpha(0.3f);
            holder.label.setText("X " + info.text);
        } else {
            holder.itemView.setAlpha(1.0f);
            holder.label.setText("√ " + info.text);
        }
    }

    @Override
    public PrivilegeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PrivilegeHolder viewHolder = null;
        // View.inflate with a null parent ignores the root's layout attributes, so the row gets
        // default layout parameters from the RecyclerView's layout manager.
        View itemView = View.inflate(context, LayoutRes.item_priviledge_info, null);
        viewHolder = new PrivilegeHolder(itemView);
        return viewHolder;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        // Rebinds every row, since both the old and the new selected row change how they look.
        notifyDataSetChanged();
    }

    static class PrivilegeHolder extends BaseViewHolder {
        ImageView icon;
        TextView label;

        public PrivilegeHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(ViewIds.ivPrivileges);
            label = itemView.findViewById(ViewIds.tvPrivilegeName);
        }
    }
}
