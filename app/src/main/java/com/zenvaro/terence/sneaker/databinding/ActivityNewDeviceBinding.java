/*
 * Holds the new-device screen's views and the bindings of its two included layouts. All are set
 * once through the protected constructor and exposed as public final fields.
 */
package com.zenvaro.terence.sneaker.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.callalin.wiget.CustomTextView;

public abstract class ActivityNewDeviceBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivBarCode;

  @NonNull
  public final RelativeLayout layoutContent;

  /**
   * This is an included layout's binding, not a view; its own views are reached through it.
   */
  @NonNull
  public final LayoutMigrateBinding layoutMigrate;

  @NonNull
  public final LayoutToolBarBinding layoutToolBar;

  @NonNull
  public final CustomTextView tvHint;

  @NonNull
  public final CustomTextView tvWifiName;

  /**
   * Argument order must match the subclass's casts. tvHint and tvWifiName share a type, so
   * swapping them still compiles.
   */
  protected ActivityNewDeviceBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivBarCode, RelativeLayout layoutContent, LayoutMigrateBinding layoutMigrate,
      LayoutToolBarBinding layoutToolBar, CustomTextView tvHint, CustomTextView tvWifiName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivBarCode = ivBarCode;
    this.layoutContent = layoutContent;
    this.layoutMigrate = layoutMigrate;
    this.layoutToolBar = layoutToolBar;
    this.tvHint = tvHint;
    this.tvWifiName = tvWifiName;
  }
}
