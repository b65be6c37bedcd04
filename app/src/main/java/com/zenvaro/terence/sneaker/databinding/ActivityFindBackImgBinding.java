/*
 * Holds the public views of the find-back screen: a start button, the included toolbar binding, a
 * radar view and a state text. The implementation fills these fields through the constructor.
 */
package com.zenvaro.terence.sneaker.databinding;

import android.view.View;
import android.widget.Button;

import androidx.databinding.ViewDataBinding;

import com.callalin.wiget.CustomTextView;
import com.callalin.wiget.RadarView;

public abstract class ActivityFindBackImgBinding extends ViewDataBinding {
  public final Button startButton;

  public final LayoutToolBarBinding toolBar;

  public final RadarView radarView;

  public final CustomTextView stateText;

  protected ActivityFindBackImgBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button startButton, LayoutToolBarBinding toolBar, RadarView radarView,
      CustomTextView stateText) {
    // _localFieldCount is passed up so the base class knows how many objects it observes.
    super(_bindingComponent, _root, _localFieldCount);
    this.startButton = startButton;
    this.toolBar = toolBar;
    this.radarView = radarView;
    this.stateText = stateText;
  }
}
