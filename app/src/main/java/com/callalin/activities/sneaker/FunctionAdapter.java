/*
 * Renders the rows of the function page and picks a holder from each FunctionInfo's type: 1 is a
 * section header, 2 a function tile, 3 a question card, 5 a fixed promotional banner, and any
 * other value a native ad slot. Binding fills each holder from its FunctionInfo. An ad slot starts
 * a new native ad load every time it is bound, and the ad listener posts divider visibility
 * changes back to the view. Closing that ad opens the upgrade page. Tapping the banner asks for
 * confirmation before it opens a market listing. updateItem lets the owner redraw a single row.
 */
package com.callalin.activities.sneaker;

import android.app.Activity;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.callalin.activities.base.BaseRecyclerAdapter;
import com.callalin.activities.base.BaseViewHolder;
import com.callalin.entity.FunctionInfo;
import com.callalin.util.PremiumHelper;

import ads.LayoutIds;
import ads.NativeAd2;

import googleads.GoogleNativeAdProvider;

import com.bumptech.glide.Glide;

import app.resources.ViewIds;
import app.resources.LayoutRes;
import app.resources.StringRes;

import app.helper.AppUtils;
import app.helper.AnalyticsUtil;
import app.helper.StoragePathUtil;

public class FunctionAdapter extends BaseRecyclerAdapter<FunctionInfo, BaseViewHolder> {
    private String TAG = "FunctionAdapter";
    /**
     * Maps an icon id to a non-zero value when that question card shows a badge.
     * SparseIntArray.get returns 0 for a missing key, so an empty map hides every badge.
     */
    private SparseIntArray badgeIds = new SparseIntArray();
    private Activity activity;


    public FunctionAdapter(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * This runs on every bind of an ad row, so rebinding the same holder starts another load into
     * the same container.
     */
    private void refreshAdHolder(ThirdPartyAdHolder adHolder) {
        AppUtils.logTagged(TAG, "refresh ad holder");


        // The remove-ad label stays hidden whichever load branch runs below.
        adHolder.removeAdView.setVisibility(View.GONE);

        NativeAd2 adManager = new GoogleNativeAdProvider();
        NativeAd2.NativeAdListener adListener = new NativeAd2.NativeAdListener() {

            @Override
            public void onLoaded() {
                // Each callback posts through dividerView so the visibility change runs on the
                // view's UI thread.
                adHolder.dividerView.post(() -> showAdLoading(adHolder));
            }

            @Override
            public void onClose() {
                adHolder.dividerView.post(() -> closeAd(adHolder));
            }

            @Override
            public void onError(String message) {
                adHolder.dividerView.post(() -> hideAdLoading(adHolder));
            }
        };
        // The Google provider is given an inflated layout to fill; any other provider is passed
        // null in place of a layout.
        if (adManager != null) {
            if (adManager instanceof GoogleNativeAdProvider) {
                adHolder.removeAdView.setVisibility(View.GONE);

                adManager.load("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", activity, adHolder.adContainer, View.inflate(activity, LayoutIds.ad_native_google_function, null), adListener);
            } else {
                adHolder.removeAdView.setVisibility(View.GONE);

                adManager.load("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", activity, adHolder.adContainer, null, adListener);
            }
        }
    }

    /**
     * This runs on a load error and keeps the divider hidden, as the holder constructor left it.
     */
    private static void hideAdLoading(ThirdPartyAdHolder adHolder) {
        adHolder.dividerView.setVisibility(View.GONE);
    }

    /**
     * Closing the ad sends the user to the upgrade page and logs that the visit came from this ad.
     */
    private void closeAd(ThirdPartyAdHolder adHolder) {
        adHolder.dividerView.setVisibility(View.GONE);
        PremiumHelper.openUpgradePage(activity, true);
        AnalyticsUtil.logEvent("prepage_from_close_ad", context);
    }

    /**
     * This runs once the ad has loaded and reveals the divider above it.
     */
    private static void showAdLoading(ThirdPartyAdHolder adHolder) {
        adHolder.dividerView.setVisibility(View.VISIBLE);
    }

    private void onWhisperAdClick(View v) {
        openThirdPartyPage();
    }

    /**
     * The market listing opens only if the user confirms the dialog.
     */
    private void openThirdPartyPage() {
        AnalyticsUtil.logEvent("click_whipser_ad", activity);
        AppUtils.showConfirmDialogWithText(activity, StringRes.hint, activity.getString(StringRes.about_to_open_third_party_page), new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                // StoragePathUtil.isSecretGalleryPackage, checked against this app's package name,
                // chooses between two market ids.
                String marketId = StoragePathUtil.isSecretGalleryPackage(context.getPackageName()) ? "com.garverix.whisper2" : "com.garverix.whisper";
                AppUtils.openMarket(context, marketId, "");
                AnalyticsUtil.logEvent("go_market_page", activity);
            }
        });
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types match FunctionInfo.type, so type 4 or any unknown type falls to the ad holder.
        // Only the header is inflated against parent; the other layouts are inflated with no
        // parent, so the layout_ attributes on their root view are dropped.
        if (viewType == 1) {
            return new HeaderHolder(LayoutInflater.from(context).inflate(LayoutRes.adapter_function_header, parent, false));
        } else if (viewType == 2) {
            return new FunctionHolder(View.inflate(context, LayoutRes.adapter_function_core, null));
        } else if (viewType == 3) {
            return new QuestionHolder(View.inflate(context, LayoutRes.adapter_function_question, null));
        } else if (viewType == 5) {
            return new WhisperAdHolder(View.inflate(context, LayoutRes.layout_whisper_ad, null));
        } else {
            return new ThirdPartyAdHolder(View.inflate(context, LayoutRes.adapter_function_ad, null));
        }
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        AppUtils.logTagged(TAG, "displayItemView");
        // Every row is cast to FunctionInfo, including ad rows, which use it only for their type.
        FunctionInfo info = (FunctionInfo) getItem(position);
        if (holder instanceof FunctionAdapter.FunctionHolder) {
            FunctionAdapter.FunctionHolder fh = (FunctionAdapter.FunctionHolder) holder;
            fh.nameView.setText(info.functionText);
            fh.iconView.setImageResource(info.iconId);
            // Visibility is set in both branches because a recycled holder would otherwise keep
            // the hot icon from an earlier row.
            if(info.isHot()){
                fh.hotView.setVisibility(View.VISIBLE);
            }else{
                fh.hotView.setVisibility(View.GONE);
            }
        } else if (holder instanceof FunctionAdapter.QuestionHolder) {
            QuestionHolder fh = (QuestionHolder) holder;
            fh.buttonView.setText(info.functionText);
            fh.titleView.setText(info.title);
            fh.subTitleView.setText(info.subTitle);
            fh.iconView.setImageResource(info.iconId);
            // A badge needs a non-zero entry for this icon id, and it is cleared otherwise for the
            // same recycling reason.
            if (badgeIds.get(info.iconId) != 0) {
                fh.badgeView.setVisibility(View.VISIBLE);
            } else {
                fh.badgeView.setVisibility(View.GONE);
            }
        } else if (holder instanceof FunctionAdapter.HeaderHolder) {
            ((HeaderHolder) holder).titleView.setText(info.title);
        } else if (holder instanceof FunctionAdapter.ThirdPartyAdHolder) {
            refreshAdHolder((ThirdPartyAdHolder) holder);
        } else if (holder instanceof FunctionAdapter.WhisperAdHolder) {
            WhisperAdHolder whisperAdHolder = (WhisperAdHolder) holder;
            // The banner image is requested again on every bind, and the click listener replaces
            // the one from any earlier bind.
            Glide.with(context).load("https://images.example/whisper_ad_banner.png").into(whisperAdHolder.imageView);

            View.OnClickListener listener = v -> onWhisperAdClick(v);
            whisperAdHolder.knowMoreView.setOnClickListener(listener);
            whisperAdHolder.itemView.setOnClickListener(listener);
        }
    }

    @Override
    public int getItemCount() {
        int count = super.getItemCount();
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // The type is read straight from items, so a list entry that is not a FunctionInfo throws
        // ClassCastException.
        return ((FunctionInfo) items.get(position)).type;
    }


    /** Redraws the row that holds [info]. */
    public void updateItem(FunctionInfo info) {
        // indexOf compares with equals, so an info that matches no element gives -1 and nothing is
        // redrawn.
        int index = items.indexOf(info);
        if (index >= 0) {
            notifyItemChanged(index);
        }
    }

    static class HeaderHolder extends BaseViewHolder {
        TextView titleView;

        public HeaderHolder(View itemView) {
            super(itemView);
            this.titleView = (TextView) itemView.findViewById(ViewIds.tv_title);
        }
    }

    static class WhisperAdHolder extends BaseViewHolder {

        ImageView imageView;
        View knowMoreView;

        public WhisperAdHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(ViewIds.ivAdImage);
            knowMoreView = itemView.findViewById(ViewIds.tvKnowMore);
        }
    }

    static class QuestionHolder extends BaseViewHolder {
        ImageView iconView;
        ImageView badgeView;
        TextView titleView;
        TextView subTitleView;
        TextView buttonView;

        public QuestionHolder(View itemView) {
            super(itemView);
            this.iconView = (ImageView) itemView.findViewById(ViewIds.iv_icon);
            this.titleView = (TextView) itemView.findViewById(ViewIds.tv_title);
            this.subTitleView = (TextView) itemView.findViewById(ViewIds.tv_subtitle);
            this.buttonView = (TextView) itemView.findViewById(ViewIds.tv_btn);
            badgeView = (ImageView) itemView.findViewById(ViewIds.ivBadge);
        }
    }

    static class FunctionHolder extends BaseViewHolder {
        TextView nameView;
        ImageView iconView;
        ImageView hotView;

        public FunctionHolder(View itemView) {
            super(itemView);
            this.nameView = (TextView) itemView.findViewById(ViewIds.tv_function_name);
            this.iconView = (ImageView) itemView.findViewById(ViewIds.iv_function_icon);
            this.hotView = (ImageView) itemView.findViewById(ViewIds.ivHot);
            // Starts hidden; bindItem shows it only for functions marked hot.
            hotView.setVisibility(View.GONE);

        }


    }

    static class ThirdPartyAdHolder extends BaseViewHolder {
        View dividerView;
        LinearLayout rootLayout;
        FrameLayout adContainer;
        TextView removeAdView;

        public ThirdPartyAdHolder(View itemView) {
            super(itemView);
            rootLayout = (LinearLayout) itemView.findViewById(ViewIds.layout_root);
            adContainer = (FrameLayout) itemView.findViewById(ViewIds.adContainer);
            dividerView = itemView.findViewById(ViewIds.layout_divider);
            removeAdView = (TextView) itemView.findViewById(ViewIds.tvRemoveAd);
            // The divider starts hidden and appears only after an ad loads.
            dividerView.setVisibility(View.GONE);

        }
    }
}
