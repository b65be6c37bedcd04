/*
 * Shows a flat list of DisguiseInfo rows in a RecyclerView, with each item's type used as its view
 * type. For each row, getItemViewType reads the type and onCreateViewHolder turns it into a header
 * holder or an icon holder. bindItem then fills that holder from the same item. Items come from
 * the base adapter's getItems, so every entry there must be a DisguiseInfo.
 */
package com.callalin.activities.disguise

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.resources.LayoutRes
import app.resources.ViewIds
import com.callalin.activities.base.BaseRecyclerAdapter
import com.callalin.activities.base.BaseViewHolder
import com.callalin.info.DisguiseInfo

class ChangeIconAdapter(context: Context) : BaseRecyclerAdapter<DisguiseInfo, BaseViewHolder>(context) {

    /**
     * The holder class, not the item type, decides which fields are bound.
     */
    override fun bindItem(holder: BaseViewHolder?, position: Int) {
        if (holder == null){
            return
        }
        // The cast throws if the list holds anything other than a DisguiseInfo at this position.
        val info = getItems()[position] as DisguiseInfo
        if (holder is IconHolder){
            holder.iconView.setImageResource(info.appIcon)
            holder.nameView.setText(info.appName)
        }else if (holder is HeaderHolder){
            holder.headerView.setText(info.header)
        }
    }

    /**
     * The DisguiseInfo type is the view type, so onCreateViewHolder receives TYPE_HEADER,
     * TYPE_ENABLED or TYPE_DISABLED.
     */
    override fun getItemViewType(position: Int): Int {
        val info = getItems()[position] as DisguiseInfo
        return info.type
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        if (viewType == DisguiseInfo.TYPE_HEADER){
            val view = LayoutInflater.from(parent.context)
                .inflate(LayoutRes.adapter_change_icon_header, parent, false)
            return HeaderHolder(view)
        }else if (viewType == DisguiseInfo.TYPE_ENABLED){
            val view = View.inflate(parent.context, LayoutRes.adapter_change_icon, null)
            return IconHolder(view)
        }else if (viewType == DisguiseInfo.TYPE_DISABLED){
            val view = View.inflate(parent.context, LayoutRes.adapter_change_icon, null)
            return IconHolder(view)
        }else{
            val view = View.inflate(parent.context, LayoutRes.adapter_change_icon, null)
            return IconHolder(view)
        }
    }

    class IconHolder(itemView: View) : BaseViewHolder(itemView){
        /**
         * The !! makes construction throw at once if the inflated layout lacks this id, instead of
         * failing later during binding.
         */
        val nameView: TextView = itemView.findViewById(ViewIds.tv_name)!!
        val iconView: ImageView = itemView.findViewById(ViewIds.iv_icon)!!
    }

    class HeaderHolder(itemView: View) : BaseViewHolder(itemView){
        /**
         * The header layout must contain this id, or creating the holder throws.
         */
        val headerView: TextView = itemView.findViewById(ViewIds.tv_header)!!
    }

}
