/*
 * A fragment screen with pick, throw, message and bottle controls, each of which logs an analytics
 * event and then shows a dialog offering a download link. During initView it wires the click
 * listeners, hides the state GIF, requests the remaining pick and throw counts, and sets the root
 * background. A config check decides whether the pick and throw badges are shown, both when the
 * response arrives and on every resume. Views are read through a per-instance id cache, which
 * onDestroyView clears so that a later view hierarchy is looked up afresh.
 */
package com.callalin.activities.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import network.ResponseObserver;
import network.ApiClient;
import app.helper.AppUtils;
import app.common.util.ConfigUtils;
import app.helper.AnalyticsUtil;
import app.common.util.LinkUtils;
import app.common.util.NetworkUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import app.resources.ViewIds;
import com.callalin.activities.base.BaseFragment2;
import com.callalin.entity.request.ApiRequest;
import com.callalin.entity.response.ApiResponse;
import com.callalin.entity.response.PickThrowLeftResponse;
import app.resources.R;

import java.util.LinkedHashMap;
import java.util.Map;

import pl.droidsonroids.gif.GifImageView;

public final class BottlePickFragment extends BaseFragment2 implements View.OnClickListener {
    /**
     * Maps a view id to the View found for it in the current layout; entries stay valid only until
     * clearViewCache runs.
     */
    public Map<Integer, View> viewCache;
    private final String logTag;

    @Override
    public void onDestroyView() {
        AppUtils.logTagged(this.logTag, "onDestroyView");
        super.onDestroyView();
        // Cleared after the view is destroyed so that findCachedView cannot hand back views from
        // the old hierarchy once a new one is created.
        clearViewCache();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_pick_chat;
    }

    @Override
    public void initView(View view) {
        AppUtils.logTagged(this.logTag, "initView");
        ((RelativeLayout) findCachedView(ViewIds.layoutPick)).setOnClickListener(this);
        ((RelativeLayout) findCachedView(ViewIds.layoutMessage)).setOnClickListener(this);
        ((ImageView) findCachedView(ViewIds.ivThrow)).setOnClickListener(this);
        ((ImageView) findCachedView(ViewIds.ivBottle)).setOnClickListener(this);
        ((GifImageView) findCachedView(ViewIds.ivState)).setVisibility(8);
        refreshBadgeCounts();
        AnalyticsUtil.logEvent("click_pick_bottle_main", getActivity());
        ((RelativeLayout) findCachedView(ViewIds.layoutRoot)).setBackgroundResource(AppUtils.getBackgroundResource(getActivity()));
    }

    /**
     * With a network it sends an async request and fills the badges when the response arrives;
     * onFailure does nothing, so the badges keep whatever state the layout gave them. Without a
     * network it makes the pick and throw badges visible with the text "1" and sets the message
     * badge to "0".
     */
    private final void refreshBadgeCounts() {
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            ApiClient.getService().getPickThrowLeft(AppUtils.createRequestBody(getActivity(), new ApiRequest()))
                    .subscribe(new ResponseObserver<ApiResponse<PickThrowLeftResponse>>() {
                        @Override
                        protected void onFailure(int code, String msg) {
                        }

                        @Override
                        protected void onSuccess(ApiResponse<PickThrowLeftResponse> t) {
                            PickThrowLeftResponse pickThrowLeftResponse = null;
                            // The response can arrive after the activity or view is gone, so the
                            // views are touched only while both are still valid.
                            if (AppUtils.isActivityValid(BottlePickFragment.this.getActivity()) && BottlePickFragment.this.getView() != null) {
                                // The hide setting takes precedence over the response, so no
                                // counts are shown when it is on.
                                if (ConfigUtils.shouldHideBadges(BottlePickFragment.this.getActivity())) {
                                    ((TextView) findCachedView(ViewIds.tvPickBadge)).setVisibility(8);
                                    ((TextView) findCachedView(ViewIds.tvThrowBadge)).setVisibility(8);
                                    return;
                                }
                                if (t != null) {
                                    pickThrowLeftResponse = t.getData();
                                }
                                // A null response or null data returns without touching the
                                // badges.
                                if (pickThrowLeftResponse == null) {
                                    return;
                                }

                                ((TextView) findCachedView(ViewIds.tvPickBadge)).setVisibility(0);
                                ((TextView) findCachedView(ViewIds.tvThrowBadge)).setVisibility(0);
                                ((TextView) findCachedView(ViewIds.tvPickBadge)).setText(String.valueOf(pickThrowLeftResponse != null ? Integer.valueOf(pickThrowLeftResponse.getPickLeftTime()) : null));
                                ((TextView) findCachedView(ViewIds.tvThrowBadge)).setText(String.valueOf(pickThrowLeftResponse != null ? Integer.valueOf(pickThrowLeftResponse.getThrowLeftTime()) : null));
                            }
                        }
                    });
        } else {
            ((TextView) findCachedView(ViewIds.tvPickBadge)).setVisibility(0);
            ((TextView) findCachedView(ViewIds.tvThrowBadge)).setVisibility(0);
            ((TextView) findCachedView(ViewIds.tvPickBadge)).setText("1");
            ((TextView) findCachedView(ViewIds.tvThrowBadge)).setText("1");
            ((TextView) findCachedView(ViewIds.tvMsgBadge)).setText("0");
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            isAdded();
        }
    }

    private final void showDownloadHintDialog() {
        // Only the confirm button gets a callback, which opens the download link; the cancel
        // button has none.
        AppUtils.showDialog(getActivity(), R.string.hint, getString(R.string.plp_down_load_hint, getString(R.string.whisper)), R.string.confirm, getResources().getColor(R.color.colorPrimary), R.string.cancel, getResources().getColor(R.color.black_transparent_50_percent), (dialog, which) -> onDownloadHintAction(this, dialog, which), null);
    }

    @Override
    public void onClick(View v) {
        Integer viewId;
        FragmentActivity activity;
        if (v != null) {
            viewId = Integer.valueOf(v.getId());
        } else {
            viewId = null;
        }
        // The nested checks pick the event to log: message gives "click_message", pick gives
        // "click_pick_bottle" and throw gives "click_throw_bottle". The bottle view logs no event
        // but still reaches the dialog. A null view or any other id returns before the dialog.
        if (viewId == null || viewId.intValue() != R.id.layoutMessage) {
            if (viewId == null || viewId.intValue() != R.id.layoutPick) {
                if (viewId == null || viewId.intValue() != R.id.ivThrow) {
                    if (viewId == null || viewId.intValue() != R.id.ivBottle) {
                        return;
                    }
                } else {
                    activity = getActivity();
                    String str2 = "click_throw_bottle";
                    AnalyticsUtil.logEvent(str2, activity);
                }
            } else {
                activity = getActivity();
                String str3 = "click_pick_bottle";
                AnalyticsUtil.logEvent(str3, activity);
            }
        } else {
            activity = getActivity();
            String eventName = "click_message";
            AnalyticsUtil.logEvent(eventName, activity);
        }
        // All four controls end at the same download hint dialog.
        showDownloadHintDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Visibility is applied again on each resume, so a change in the hide setting takes effect
        // without a new request; the badge text is left as it is.
        updateBadgeVisibility();
    }

    /**
     * Uses the same hide rule as the response handler but only changes visibility and never the
     * counts.
     */
    private final void updateBadgeVisibility() {
        if (ConfigUtils.shouldHideBadges(getActivity())) {
            ((TextView) findCachedView(ViewIds.tvPickBadge)).setVisibility(8);
            ((TextView) findCachedView(ViewIds.tvThrowBadge)).setVisibility(8);
            return;
        }
        ((TextView) findCachedView(ViewIds.tvPickBadge)).setVisibility(0);
        ((TextView) findCachedView(ViewIds.tvThrowBadge)).setVisibility(0);
    }

    /**
     * The dialog and the chosen action are ignored, and the link is opened on the fragment's
     * activity.
     */
    private static final void onDownloadHintAction(BottlePickFragment this$0, MaterialDialog dialog, DialogAction which) {
        AppUtils.openLink(this$0.getActivity(), LinkUtils.getDownloadLink(""));
    }

    public void clearViewCache() {
        viewCache.clear();
    }

    // Looks up a view of the fragment's layout by id, caching it once found.
    public View findCachedView(int id) {
        // A cache hit returns at once. On a miss the id is looked up under getView(), and only a
        // found view is stored. The method returns null when there is no root view or the id is
        // absent, and because misses are not cached, the same lookup is tried again on the next
        // call.
        Map<Integer, View> cache = this.viewCache;
        View view = cache.get(id);
        if (view == null) {
            View root = getView();
            if (root != null) {
                view = root.findViewById(id);
                if (view != null) {
                    cache.put(id, view);
                    return view;
                }
            }
            view = null;
        }
        return view;
    }

    /**
     * The cache is created here, so it exists before initView or any click handler can use it.
     */
    public BottlePickFragment() {
        viewCache = new LinkedHashMap<>();
        logTag = "BottlePickFragment";
    }
}
