/*
 * Abstract binding for a layout holding two phone images and an arrow, a state label, a horizontal
 * ProgressBar with an overall-progress text, an error block with title and hint, a stats card,
 * text fields for file name, file progress, total size, speed and estimated time, and retry and
 * done buttons. All twenty views are public final fields set once by the constructor, and no
 * variables are declared.
 */
package com.zenvaro.terence.sneaker.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

import com.callalin.wiget.CustomTextView;

public abstract class LayoutMigrateBinding extends ViewDataBinding {
  public final Button btnDone;

  public final Button btnRetry;

  public final CardView cardTransferStats;

  public final ProgressBar horizontalProgressBar;

  public final ImageView ivArrow;

  public final ImageView ivBigPhone;

  public final ImageView ivSmallPhone;

  public final LinearLayout layoutError;

  public final LinearLayout layoutPhone;

  /**
   * Unlike the other fields, this is the layout's root view: the subclass fills it from slot 0,
   * and its constructor clears the tag on it.
   */
  public final RelativeLayout root;

  public final CustomTextView tvErrorHint;

  public final CustomTextView tvErrorTitle;

  public final CustomTextView tvEstimatedTime;

  public final CustomTextView tvFileName;

  public final CustomTextView tvFileProgress;

  /**
   * tvOverallProgress and tvTitle are plain TextView; every other text field here is
   * CustomTextView.
   */
  public final TextView tvOverallProgress;

  public final CustomTextView tvState;

  public final TextView tvTitle;

  public final CustomTextView tvTotalSize;

  public final CustomTextView tvTransferSpeed;

  /**
   * Positional arguments follow field order, and the subclass supplies the matching slot for each,
   * so any change here must be mirrored there.
   */
  protected LayoutMigrateBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnDone, Button btnRetry, CardView cardTransferStats, ProgressBar horizontalProgressBar,
      ImageView ivArrow, ImageView ivBigPhone, ImageView ivSmallPhone, LinearLayout layoutError,
      LinearLayout layoutPhone, RelativeLayout root, CustomTextView tvErrorHint,
      CustomTextView tvErrorTitle, CustomTextView tvEstimatedTime, CustomTextView tvFileName,
      CustomTextView tvFileProgress, TextView tvOverallProgress, CustomTextView tvState,
      TextView tvTitle, CustomTextView tvTotalSize, CustomTextView tvTransferSpeed) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnDone = btnDone;
    this.btnRetry = btnRetry;
    this.cardTransferStats = cardTransferStats;
    this.horizontalProgressBar = horizontalProgressBar;
    this.ivArrow = ivArrow;
    this.ivBigPhone = ivBigPhone;
    this.ivSmallPhone = ivSmallPhone;
    this.layoutError = layoutError;
    this.layoutPhone = layoutPhone;
    this.root = root;
    this.tvErrorHint = tvErrorHint;
    this.tvErrorTitle = tvErrorTitle;
    this.tvEstimatedTime = tvEstimatedTime;
    this.tvFileName = tvFileName;
    this.tvFileProgress = tvFileProgress;
    this.tvOverallProgress = tvOverallProgress;
    this.tvState = tvState;
    this.tvTitle = tvTitle;
    this.tvTotalSize = tvTotalSize;
    this.tvTransferSpeed = tvTransferSpeed;
  }
}
