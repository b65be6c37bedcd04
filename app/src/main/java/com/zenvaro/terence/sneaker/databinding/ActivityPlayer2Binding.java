/*
 * Holds direct references to the fourteen views of the video player screen, so screen code can
 * reach them without looking views up. The subclass resolves each view from the inflated layout
 * and passes it to the constructor. The constructor stores each one in a final field, so a binding
 * never swaps a reference after construction.
 */
package com.zenvaro.terence.sneaker.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.callalin.wiget.CustomPlayerView;
import com.callalin.wiget.CustomTextView;

public abstract class ActivityPlayer2Binding extends ViewDataBinding {
  public final ImageView backButton;

  public final ImageView lockButton;

  public final ImageView moreButton;

  public final ImageView pauseButton;

  public final ImageView pipButton;

  public final ImageView playButton;

  public final LinearLayout pausePlayLayout;

  public final RelativeLayout titleBarLayout;

  public final CustomPlayerView playerView;

  public final ProgressBar progressBar;

  public final RecyclerView recyclerView;

  /**
   * A second list, separate from recyclerView; the subclass fills it from slot 14 of its bindings
   * array.
   */
  public final RecyclerView thumbnailsView;

  public final CustomTextView indicatorText;

  public final CustomTextView timeText;

  /**
   * Argument order must match the order in which the subclass casts its bindings array.
   * Neighbouring parameters of the same type, such as the two RecyclerViews or the two
   * CustomTextViews, would compile if swapped and silently land in the wrong fields.
   */
  protected ActivityPlayer2Binding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView backButton, ImageView lockButton, ImageView moreButton, ImageView pauseButton,
      ImageView pipButton, ImageView playButton, LinearLayout pausePlayLayout,
      RelativeLayout titleBarLayout, CustomPlayerView playerView, ProgressBar progressBar,
      RecyclerView recyclerView, RecyclerView thumbnailsView, CustomTextView indicatorText,
      CustomTextView timeText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
    this.lockButton = lockButton;
    this.moreButton = moreButton;
    this.pauseButton = pauseButton;
    this.pipButton = pipButton;
    this.playButton = playButton;
    this.pausePlayLayout = pausePlayLayout;
    this.titleBarLayout = titleBarLayout;
    this.playerView = playerView;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.thumbnailsView = thumbnailsView;
    this.indicatorText = indicatorText;
    this.timeText = timeText;
  }
}
