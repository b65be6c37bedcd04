/*
 * Binds PremiumTypeInfo items into RecyclerView cards, using the same price and spend arithmetic
 * as PremiumTypeAdapter plus a selection highlight and a period label. selectedPosition starts at
 * -1, so no card is highlighted until one is tapped. A tap counts only when an ItemClickListener
 * is set. It records the position, rebinds every card through notifyDataSetChanged, and then
 * passes the item and its position to the listener. TypeHolder looks up the card's views once per
 * holder, so bindItem can reuse them.
 */
package com.callalin.activities.premium;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.callalin.activities.base.BaseRecyclerAdapter;
import com.callalin.activities.base.BaseViewHolder;
import com.callalin.entity.PremiumTypeInfo;
import com.callalin.interfaces.ItemClickListener;

import app.helper.AppUtils;
import app.resources.DrawableRes;
import app.resources.LayoutRes;
import app.resources.StringRes;
import app.resources.ViewIds;

public class PremiumTypeRecyclerAdapter extends BaseRecyclerAdapter<PremiumTypeInfo, PremiumTypeRecyclerAdapter.TypeHolder> {

    private ItemClickListener clickListener;
    private final String tag = "PremiumTypeRecyclerAdapter";

    private int selectedPosition = -1;

    public PremiumTypeRecyclerAdapter(Context context) {
        super(context);
    }

    @Override
    public void setItemClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void bindItem(TypeHolder holder, int position) {
        AppUtils.logTagged(tag, "displayItemView pos" + position);

        TextView tvPrice = holder.priceText;
        TextView tvOriginalPrice = holder.originalPriceText;
        TextView tvType = holder.typeText;
        TextView tvHint = holder.hintText;
        TextView tvSaveHint = holder.saveHintText;
        TextView tvPeriod = holder.periodText;

        // The background is set in both branches because holders are recycled. A holder last bound
        // as the selected card would otherwise keep the lined background.
        if (selectedPosition == position) {
            holder.itemView.setBackground(ContextCompat.getDrawable(context, DrawableRes.bg_premium_with_lining));
        } else {
            holder.itemView.setBackground(ContextCompat.getDrawable(context, DrawableRes.bg_premium));
        }

        PremiumTypeInfo info = (PremiumTypeInfo) items.get(position);
        AppUtils.logTagged(tag, "info " + info.toString());

        if (info.getPremiumType() != 3) {
            tvType.setText(info.getTypeDesc());
        } else {
            tvType.setText(String.format("%s (%s %s) ", context.getString(StringRes.free_trial), info.getPremiumMonth(), context.getString(StringRes.day)));
        }

        // A non-empty getPriceStr() is shown as it is. Otherwise the price is built from
        // getCurrencyType() and getDiscountPriceYuan(); this adapter uses getCurrencyType where
        // PremiumTypeAdapter uses getCurrencySymbol.
        if (TextUtils.isEmpty(info.getPriceStr())) {
            tvPrice.setText(String.format("%s%s", info.getCurrencyType(), info.getDiscountPriceYuan()));
        } else {
            tvPrice.setText(info.getPriceStr());
        }

        String orgPriceStr = String.format("%s%s", info.getCurrencyType(), info.getOrgPriceYuan());
        Spannable spannable = new SpannableString(orgPriceStr);
        spannable.setSpan(
                new StrikethroughSpan(), // 使用中划线
                0,
                orgPriceStr.length(),  // 作用在文本的第几个位置到第几个位置
                Spanned.SPAN_INCLUSIVE_INCLUSIVE  //Spanned中的一些识别标记，一般用于标记text变化时相关span的一些操作
        );
        tvOriginalPrice.setText(spannable);

        int price = info.getDiscountPrice();
        int divideNum;
        // Types 1 and 4 use getPremiumMonth() as the divisor and need it to be nonzero, since
        // price / divideNum is integer division and throws ArithmeticException on zero. Other
        // types use 60.
        if (info.getPremiumType() == 1) {
            divideNum = info.getPremiumMonth();
        } else if (info.getPremiumType() == 4) {
            divideNum = info.getPremiumMonth();
        } else {
            divideNum = 60;
        }

        AppUtils.logTagged(tag, "price " + price);
        int monthSpend = price / divideNum;
        String monthYuan = "";
        // Example: a price of 5999 with a divisor of 12 gives monthSpend 499, then 499/100+1 = 5.
        // A price below the divisor gives 0, which is shown as "0".
        if (monthSpend > 0) {
            monthYuan = monthYuan + (monthSpend / 100 + 1);
        } else {
            monthYuan = monthYuan + monthSpend;
        }
        // The divisor also picks the period label. An empty label hides tvPeriod with GONE.
        String period = AppUtils.getPeriodLabel(context, divideNum);
        if (!TextUtils.isEmpty(period)) {
            tvPeriod.setText(period);
        } else {
            tvPeriod.setVisibility(View.GONE);
        }
        AppUtils.logTagged(tag, "monthYuan " + monthYuan);

        tvHint.setText(context.getString(StringRes.month_spend_hint, monthYuan + info.getCurrencyType()));
        int saveMoney = info.getOriginalPrice() - info.getDiscountPrice();
        tvSaveHint.setText(context.getString(StringRes.price_off, AppUtils.centsToYuan(saveMoney) + info.getCurrencyType()));

        holder.itemView.setOnClickListener(view -> onItemClick(position, info, view));
    }

    private void onItemClick(int position, PremiumTypeInfo info, View view) {
        if (clickListener != null) {
            // The selection is recorded before the listener runs, so the listener sees the adapter
            // already updated.
            setSelectedPosition(position);
            clickListener.onClick(info, position);
        }
    }

    @Override
    public PremiumTypeRecyclerAdapter.TypeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PremiumTypeRecyclerAdapter.TypeHolder viewHolder = null;
        // Inflating against the parent without attaching lets the card take its layout parameters
        // from the RecyclerView, which attaches the card itself.
        View itemView = LayoutInflater.from(context).inflate(LayoutRes.layout_premium, parent, false);
        viewHolder = new PremiumTypeRecyclerAdapter.TypeHolder(itemView);
        return viewHolder;
    }

    public static class TypeHolder extends BaseViewHolder {
        TextView priceText;
        TextView originalPriceText;
        TextView typeText;
        TextView hintText;
        TextView saveHintText;
        TextView periodText;
        View selectIndicator;

        public TypeHolder(View itemView) {
            super(itemView);
            priceText = itemView.findViewById(ViewIds.tvPrice);
            originalPriceText = itemView.findViewById(ViewIds.tvOriginalPrice);
            typeText = itemView.findViewById(ViewIds.tvType);
            hintText = itemView.findViewById(ViewIds.tvHint);
            saveHintText = itemView.findViewById(ViewIds.tvSaveHint);
            selectIndicator = itemView.findViewById(ViewIds.selectIndicator);
            periodText = itemView.findViewById(ViewIds.tvPeriod);
        }
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }
}
