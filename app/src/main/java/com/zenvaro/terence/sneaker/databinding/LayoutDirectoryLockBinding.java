/*
 * Abstract binding for a lock layout that holds a PinLockView, its IndicatorDots, a fingerprint
 * ImageView and a CustomTextView hint. Each is assigned once in the constructor, and no variables
 * are declared.
 */
package com.zenvaro.terence.sneaker.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import com.andrognito.pinlockview.IndicatorDots;
import com.andrognito.pinlockview.PinLockView;
import com.callalin.wiget.CustomTextView;

public abstract class LayoutDirectoryLockBinding extends ViewDataBinding {
  public final IndicatorDots indicatorDots;

  public final ImageView ivFingerPrint;

  public final PinLockView pinLockView;

  public final CustomTextView tvHint;

  /**
   * Parameters follow field order; the subclass passes slots 3, 1, 4 and 2, in that order.
   */
  protected LayoutDirectoryLockBinding(Object _bindingComponent, View _root, int _localFieldCount,
      IndicatorDots indicatorDots, ImageView ivFingerPrint, PinLockView pinLockView,
      CustomTextView tvHint) {
    super(_bindingComponent, _root, _localFieldCount);
    this.indicatorDots = indicatorDots;
    this.ivFingerPrint = ivFingerPrint;
    this.pinLockView = pinLockView;
    this.tvHint = tvHint;
  }
}
