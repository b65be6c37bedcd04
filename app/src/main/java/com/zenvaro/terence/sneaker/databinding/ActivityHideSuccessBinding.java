/*
 * Holds the public views of the success screen: a frame layout, a content layout, the included
 * toolbar binding, title and message texts, and a confirm button. An implementation class supplies
 * these through the constructor.
 */
package com.zenvaro.terence.sneaker.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import com.callalin.wiget.CustomTextView;

public abstract class ActivityHideSuccessBinding extends ViewDataBinding {
  public final FrameLayout frameLayout;

  public final LinearLayout contentLayout;

  public final LayoutToolBarBinding toolBar;

  public final CustomTextView titleText;

  public final CustomTextView messageText;

  public final Button confirmButton;

  protected ActivityHideSuccessBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout frameLayout, LinearLayout contentLayout, LayoutToolBarBinding toolBar,
      CustomTextView titleText, CustomTextView messageText, Button confirmButton) {
    // _localFieldCount tells the base class how many observed objects to track.
    super(_bindingComponent, _root, _localFieldCount);
    this.frameLayout = frameLayout;
    this.contentLayout = contentLayout;
    this.toolBar = toolBar;
    this.titleText = titleText;
    this.messageText = messageText;
    this.confirmButton = confirmButton;
  }
}
