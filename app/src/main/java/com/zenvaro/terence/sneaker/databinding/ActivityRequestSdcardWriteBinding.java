/*
 * Holds the three views of the SD card write request screen: a confirm button, an icon and a
 * message text. The subclass constructor sets them once into final fields. No variables or inflate
 * helpers are declared here.
 */
package com.zenvaro.terence.sneaker.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import com.callalin.wiget.CustomTextView;

public abstract class ActivityRequestSdcardWriteBinding extends ViewDataBinding {
  public final Button confirmButton;

  public final ImageView iconImage;

  public final CustomTextView messageText;

  protected ActivityRequestSdcardWriteBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button confirmButton, ImageView iconImage, CustomTextView messageText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.confirmButton = confirmButton;
    this.iconImage = iconImage;
    this.messageText = messageText;
  }
}
