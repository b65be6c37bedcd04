/*
 * Gives callers typed references to the media preview screen's views and its root. A subclass
 * resolves the views from the inflated tree and hands them to the protected constructor in one
 * fixed order. Each view lands in a public final field marked @NonNull. ViewDataBinding keeps the
 * binding component, the root and the count of observed local fields.
 */
package com.zenvaro.terence.sneaker.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.callalin.wiget.CustomTextView;

public abstract class ActivityMediaPreviewBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivPause;

  @NonNull
  public final ImageView ivPlay;

  @NonNull
  public final LinearLayout layoutBottomBar;

  @NonNull
  public final FrameLayout layoutPausePlay;

  /**
   * The root of the screen. The subclass fills it from slot 0 of its mapped array, which is the
   * inflated root itself.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final RelativeLayout layoutTitleBar;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final CircularProgressIndicator progressDownload;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final FrameLayout slotDownload;

  @NonNull
  public final TextView tvDownload;

  @NonNull
  public final TextView tvExport;

  @NonNull
  public final CustomTextView tvIndicator;

  @NonNull
  public final TextView tvMore;

  @NonNull
  public final TextView tvPlay;

  @NonNull
  public final TextView tvShare;

  @NonNull
  public final CustomTextView tvTime;

  /**
   * Parameters are positional, so the subclass must pass views in exactly this order. Many share a
   * type, such as the five TextViews, so a swap still compiles but binds the wrong view to a
   * field.
   */
  protected ActivityMediaPreviewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivBack, ImageView ivPause, ImageView ivPlay, LinearLayout layoutBottomBar,
      FrameLayout layoutPausePlay, ConstraintLayout rootLayout, RelativeLayout layoutTitleBar,
      ProgressBar progressBar, CircularProgressIndicator progressDownload,
      RecyclerView recyclerView, FrameLayout slotDownload, TextView tvDownload, TextView tvExport,
      CustomTextView tvIndicator, TextView tvMore, TextView tvPlay, TextView tvShare,
      CustomTextView tvTime) {
    // The superclass constructor must run before any field is set. It records the root and sizes
    // the listener slots from _localFieldCount, which the media preview subclass passes as 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.ivBack = ivBack;
    this.ivPause = ivPause;
    this.ivPlay = ivPlay;
    this.layoutBottomBar = layoutBottomBar;
    this.layoutPausePlay = layoutPausePlay;
    this.rootLayout = rootLayout;
    this.layoutTitleBar = layoutTitleBar;
    this.progressBar = progressBar;
    this.progressDownload = progressDownload;
    this.recyclerView = recyclerView;
    this.slotDownload = slotDownload;
    this.tvDownload = tvDownload;
    this.tvExport = tvExport;
    this.tvIndicator = tvIndicator;
    this.tvMore = tvMore;
    this.tvPlay = tvPlay;
    this.tvShare = tvShare;
    this.tvTime = tvTime;
  }
}
