package com.zenvaro.terence.sneaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import app.resources.LayoutRes;

/**
 * Holds the pay type sheet's views: one row per payment method and the cancel button.
 */
public abstract class ActivitySelectPayTypeBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout layoutAlipay;

  @NonNull
  public final LinearLayout layoutGooglepay;

  @NonNull
  public final LinearLayout layoutWechat;

  @NonNull
  public final TextView tvCancel;

  protected ActivitySelectPayTypeBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout layoutAlipay, LinearLayout layoutGooglepay, LinearLayout layoutWechat, TextView tvCancel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layoutAlipay = layoutAlipay;
    this.layoutGooglepay = layoutGooglepay;
    this.layoutWechat = layoutWechat;
    this.tvCancel = tvCancel;
  }

  @NonNull
  public static ActivitySelectPayTypeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivitySelectPayTypeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivitySelectPayTypeBinding>inflateInternal(inflater, LayoutRes.activity_select_pay_type, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySelectPayTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivitySelectPayTypeBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ActivitySelectPayTypeBinding>inflateInternal(inflater, LayoutRes.activity_select_pay_type, null, false, component);
  }

  public static ActivitySelectPayTypeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Binds a view inflated from this layout (its root carries the layout tag).
   */
  public static ActivitySelectPayTypeBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivitySelectPayTypeBinding)bind(component, view, LayoutRes.activity_select_pay_type);
  }
}
