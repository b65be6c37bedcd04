/*
 * Supplies one ViewPager page per PremiumTypeInfo in infos. instantiateItem inflates a premium
 * layout and fills in the plan label, the discounted price, a struck-through original price, a
 * per-period spend hint and a savings line. It then adds the page to the container and returns the
 * view itself as the page key. isViewFromObject therefore compares by identity, and destroyItem
 * removes that same view.
 */
package com.callalin.activities.premium;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.callalin.entity.PremiumTypeInfo;

import java.util.List;

import app.helper.AppUtils;
import app.resources.LayoutRes;
import app.resources.StringRes;
import app.resources.ViewIds;

public class PremiumTypeAdapter extends PagerAdapter {
    List infos;
    private Context context;

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return infos.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        AppUtils.logTagged("PremiumTypeAdapter", "instantiateItem ");
        View v = null;
        v = LayoutInflater.from(context).inflate(LayoutRes.layout_premium, container, false);
        TextView tvPrice = v.findViewById(ViewIds.tvPrice);
        TextView tvOriginalPrice = v.findViewById(ViewIds.tvOriginalPrice);
        TextView tvType = v.findViewById(ViewIds.tvType);
        TextView tvHint = v.findViewById(ViewIds.tvHint);
        TextView tvSaveHint = v.findViewById(ViewIds.tvSaveHint);

        PremiumTypeInfo info = (PremiumTypeInfo) infos.get(position);
        // Type 3 gets the free-trial string, with getPremiumMonth() shown before the day string.
        // Every other type uses getTypeDesc().
        if (info.getPremiumType() != 3) {
            tvType.setText(info.getTypeDesc());
        } else {
            tvType.setText(String.format("%s (%s %s) ", context.getString(StringRes.free_trial), info.getPremiumMonth(), context.getString(StringRes.day)));
        }

        tvPrice.setText(String.format("%s%s", info.getCurrencySymbol(), info.getDiscountPriceYuan()));
        String orgPriceStr = String.format("%s%s", info.getCurrencySymbol(), info.getOrgPriceYuan());
        Spannable spannable = new SpannableString(orgPriceStr);
        spannable.setSpan(
                new StrikethroughSpan(), // 使用中划线
                0,
                orgPriceStr.length(),  // 作用在文本的第几个位置到第几个位置
                Spanned.SPAN_INCLUSIVE_INCLUSIVE  //Spanned中的一些识别标记，一般用于标记text变化时相关span的一些操作
        );
        tvOriginalPrice.setText(spannable);

        // Types 1 and 4 divide by getPremiumMonth(), which must then be nonzero, or the integer
        // division throws ArithmeticException. All other types divide by 60.
        int divideNum = info.getPremiumMonth();
        if (info.getPremiumType() != 1 && info.getPremiumType() != 4) {
            divideNum = 60;
        }

        int monthSpend = info.getDiscountPrice() / divideNum;
        String monthYuan = "";
        // Worked example: a discount price of 2999 over 12 gives monthSpend 249, shown as
        // 249/100+1 = 3. An exact 300 gives 4. A zero or negative monthSpend is shown unchanged.
        if (monthSpend > 0) {
            monthYuan = monthYuan + (monthSpend / 100 + 1);
        } else {
            monthYuan = monthYuan + monthSpend;
        }

        String spendHint = context.getString(StringRes.month_spend_hint, monthYuan + info.getCurrencySymbol());
        if (info.getPremiumType() == 4) {
            spendHint = spendHint + " " + context.getString(StringRes.subscription_auto_cancel);
        }

        tvHint.setText(spendHint);

        // The difference goes through centsToYuan. It is negative if the discounted price is above
        // the original.
        int saveMoney = info.getOriginalPrice() - info.getDiscountPrice();
        tvSaveHint.setText(context.getString(StringRes.price_off, AppUtils.centsToYuan(saveMoney) + info.getCurrencySymbol()));
        container.addView(v);
        return v;
    }

    // Makes the pager rebuild every page when the data set changes.
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
