/*
 * Binds nineteen views of PlayerActivity2's layout to that activity's fields and attaches click
 * listeners to thirteen of them. Each listener passes the clicked view to the activity's
 * onViewClicked. Six views only need a reference: the recycler, indicator, title bar, bottom bar,
 * pause/play layout and progress bar. These are fetched with findRequiredViewAsType and get no
 * listener and no private copy. unbind clears all nineteen activity fields, then detaches and
 * drops the thirteen listeners, and it throws if called a second time.
 */
package com.callalin.activities.video;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.callalin.wiget.CustomPlayerView;
import com.callalin.wiget.CustomTextView;
import app.resources.R;

import binding.ViewClickListener;
import binding.BindingUtils;

public class PlayerActivity2_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; the null check there depends on this field.
   */
  private PlayerActivity2 target;

  /**
   * The thirteen view* fields hold the same objects as the matching activity fields. unbind nulls
   * the activity fields first and still needs these to remove the listeners.
   */
  private View viewIvBack;

  private View viewTvShare;

  private View viewTvUnHide;

  private View viewTvDownload;

  private View viewTvHide;

  private View viewTvDelete;

  private View viewTvRecover;

  private View viewPlayerView;

  private View viewIvPause;

  private View viewIvPlay;

  private View viewTvMode;

  private View viewTvMore;

  private View viewTvLockOrientation;

  @UiThread
  public PlayerActivity2_ViewBinding(final PlayerActivity2 target, View source) {
    this.target = target;

    View view;
    // Lookup and cast happen in a single call. With no listener to remove later, no private copy
    // is kept.
    target.recyclerView = BindingUtils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.tvIndicator = BindingUtils.findRequiredViewAsType(source, R.id.tv_indicator, "field 'tvIndicator'", CustomTextView.class);
    view = BindingUtils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = BindingUtils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    viewIvBack = view;
    // The anonymous class captures target, so while this listener is attached the view holds a
    // reference to the activity.
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.layoutTitleBar = BindingUtils.findRequiredViewAsType(source, R.id.layoutTitleBar, "field 'layoutTitleBar'", RelativeLayout.class);
    view = BindingUtils.findRequiredView(source, R.id.tvShare, "field 'tvShare' and method 'onViewClicked'");
    target.tvShare = BindingUtils.castView(view, R.id.tvShare, "field 'tvShare'", TextView.class);
    viewTvShare = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // The id tvUnHide fills the activity field ivUnHide, and its private copy is named
    // viewTvUnHide. Renaming the field means editing both castView's target here and the matching
    // line in unbind.
    view = BindingUtils.findRequiredView(source, R.id.tvUnHide, "field 'ivUnHide' and method 'onViewClicked'");
    target.ivUnHide = BindingUtils.castView(view, R.id.tvUnHide, "field 'ivUnHide'", TextView.class);
    viewTvUnHide = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = BindingUtils.findRequiredView(source, R.id.tvDownload, "field 'tvDownload' and method 'onViewClicked'");
    target.tvDownload = BindingUtils.castView(view, R.id.tvDownload, "field 'tvDownload'", TextView.class);
    viewTvDownload = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = BindingUtils.findRequiredView(source, R.id.tvHide, "field 'tvHide' and method 'onViewClicked'");
    target.tvHide = BindingUtils.castView(view, R.id.tvHide, "field 'tvHide'", TextView.class);
    viewTvHide = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = BindingUtils.findRequiredView(source, R.id.tvDelete, "field 'tvDelete' and method 'onViewClicked'");
    target.tvDelete = BindingUtils.castView(view, R.id.tvDelete, "field 'tvDelete'", TextView.class);
    viewTvDelete = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = BindingUtils.findRequiredView(source, R.id.tvRecover, "field 'tvRecover' and method 'onViewClicked'");
    target.tvRecover = BindingUtils.castView(view, R.id.tvRecover, "field 'tvRecover'", TextView.class);
    viewTvRecover = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.layoutBottomBar = BindingUtils.findRequiredViewAsType(source, R.id.layoutBottomBar, "field 'layoutBottomBar'", LinearLayout.class);
    // The player view itself takes clicks, so a tap on the video surface goes to the same
    // onViewClicked as the text buttons. The activity can tell them apart only through the view it
    // receives.
    view = BindingUtils.findRequiredView(source, R.id.playerView, "field 'playerView' and method 'onViewClicked'");
    target.playerView = BindingUtils.castView(view, R.id.playerView, "field 'playerView'", CustomPlayerView.class);
    viewPlayerView = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // ivPause and ivPlay are separate views with separate listeners. Each one reaches
    // onViewClicked on its own.
    view = BindingUtils.findRequiredView(source, R.id.ivPause, "field 'ivPause' and method 'onViewClicked'");
    target.ivPause = BindingUtils.castView(view, R.id.ivPause, "field 'ivPause'", ImageView.class);
    viewIvPause = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = BindingUtils.findRequiredView(source, R.id.ivPlay, "field 'ivPlay' and method 'onViewClicked'");
    target.ivPlay = BindingUtils.castView(view, R.id.ivPlay, "field 'ivPlay'", ImageView.class);
    viewIvPlay = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = BindingUtils.findRequiredView(source, R.id.tvMode, "field 'tvMode' and method 'onViewClicked'");
    target.tvMode = BindingUtils.castView(view, R.id.tvMode, "field 'tvMode'", TextView.class);
    viewTvMode = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = BindingUtils.findRequiredView(source, R.id.tvMore, "field 'tvMore' and method 'onViewClicked'");
    target.tvMore = BindingUtils.castView(view, R.id.tvMore, "field 'tvMore'", TextView.class);
    viewTvMore = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // This is the last listened view. Adding a listener here means adding a matching view* field
    // and a detach step in unbind.
    view = BindingUtils.findRequiredView(source, R.id.tvLockOrientation, "field 'tvLockOrientation' and method 'onViewClicked'");
    target.tvLockOrientation = BindingUtils.castView(view, R.id.tvLockOrientation, "field 'tvLockOrientation'", TextView.class);
    viewTvLockOrientation = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // The two remaining views are reference-only, so unbind only has to null their activity
    // fields.
    target.layoutPausePlay = BindingUtils.findRequiredViewAsType(source, R.id.layoutPausePlay, "field 'layoutPausePlay'", LinearLayout.class);
    target.progressBar = BindingUtils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlayerActivity2 target = this.target;
    // Throws on a repeat call, because the first call has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All nineteen activity fields are cleared here, including the six reference-only views, which
    // have nothing else to release.
    target.recyclerView = null;
    target.tvIndicator = null;
    target.ivBack = null;
    target.layoutTitleBar = null;
    target.tvShare = null;
    target.ivUnHide = null;
    target.tvDownload = null;
    target.tvHide = null;
    target.tvDelete = null;
    target.tvRecover = null;
    target.layoutBottomBar = null;
    target.playerView = null;
    target.ivPause = null;
    target.ivPlay = null;
    target.tvMode = null;
    target.tvMore = null;
    target.tvLockOrientation = null;
    target.layoutPausePlay = null;
    target.progressBar = null;

    // The activity fields are null by now, so the listeners come off through the private copies.
    // If this step were skipped, each view's listener would still hold the activity.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewTvShare.setOnClickListener(null);
    viewTvShare = null;
    viewTvUnHide.setOnClickListener(null);
    viewTvUnHide = null;
    viewTvDownload.setOnClickListener(null);
    viewTvDownload = null;
    viewTvHide.setOnClickListener(null);
    viewTvHide = null;
    viewTvDelete.setOnClickListener(null);
    viewTvDelete = null;
    viewTvRecover.setOnClickListener(null);
    viewTvRecover = null;
    viewPlayerView.setOnClickListener(null);
    viewPlayerView = null;
    viewIvPause.setOnClickListener(null);
    viewIvPause = null;
    viewIvPlay.setOnClickListener(null);
    viewIvPlay = null;
    viewTvMode.setOnClickListener(null);
    viewTvMode = null;
    viewTvMore.setOnClickListener(null);
    viewTvMore = null;
    viewTvLockOrientation.setOnClickListener(null);
    viewTvLockOrientation = null;
  }
}
