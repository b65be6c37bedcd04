/*
 * Holds final references to the views of a layout with two CustomEditText inputs, their icons and
 * containers, two CustomTextViews and an included tool bar binding. A subclass maps each view from
 * the inflated layout and passes it to the protected constructor, so every field is set exactly
 * once.
 */
package com.zenvaro.terence.sneaker.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.callalin.wiget.CustomEditText;
import com.callalin.wiget.CustomTextView;

public abstract class ActivityCheckCodeBinding extends ViewDataBinding {
  @NonNull
  public final CustomEditText etCheckCode;

  @NonNull
  public final CustomEditText etMobile;

  @NonNull
  public final ImageView ivCheckCode;

  @NonNull
  public final ImageView ivMobile;

  @NonNull
  public final LinearLayout llCheckCode;

  @NonNull
  public final RelativeLayout rlCheckCode;

  @NonNull
  public final RelativeLayout rlMobile;

  @NonNull
  public final LayoutToolBarBinding toolBar;

  @NonNull
  public final CustomTextView tvNext;

  @NonNull
  public final CustomTextView tvSend;

  /**
   * Passes the component, root and observed-field count to the superclass. The views must arrive
   * in this parameter order, which differs from their slot order in the subclass.
   */
  protected ActivityCheckCodeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CustomEditText etCheckCode, CustomEditText etMobile, ImageView ivCheckCode,
      ImageView ivMobile, LinearLayout llCheckCode, RelativeLayout rlCheckCode,
      RelativeLayout rlMobile, LayoutToolBarBinding toolBar, CustomTextView tvNext,
      CustomTextView tvSend) {
    super(_bindingComponent, _root, _localFieldCount);
    this.etCheckCode = etCheckCode;
    this.etMobile = etMobile;
    this.ivCheckCode = ivCheckCode;
    this.ivMobile = ivMobile;
    this.llCheckCode = llCheckCode;
    this.rlCheckCode = rlCheckCode;
    this.rlMobile = rlMobile;
    this.toolBar = toolBar;
    this.tvNext = tvNext;
    this.tvSend = tvSend;
  }

}
