/*
 * Typed holder for the pay-type sheet's three option rows and its cancel text. It is created only
 * by a parentless inflate of its layout. The two inflate overloads differ only in whether the
 * binding component is the library default or passed in.
 */
package com.zenvaro.terence.sneaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.resources.LayoutRes;

/**
 * The pay-type sheet: one row per way to pay and a cancel text.
 */
public abstract class ActivitySelectPayTypeBinding extends ViewDataBinding {
  public final LinearLayout layoutAlipay;

  public final LinearLayout layoutGooglepay;

  public final LinearLayout layoutWechat;

  public final TextView tvCancel;

  /**
   * The row parameters come in field-name order; the concrete binding matches them to its slots.
   */
  protected ActivitySelectPayTypeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout layoutAlipay, LinearLayout layoutGooglepay, LinearLayout layoutWechat,
      TextView tvCancel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layoutAlipay = layoutAlipay;
    this.layoutGooglepay = layoutGooglepay;
    this.layoutWechat = layoutWechat;
    this.tvCancel = tvCancel;
  }

  public static ActivitySelectPayTypeBinding inflate(LayoutInflater inflater) {
    // Uses DataBindingUtil's default component, which may be null.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  public static ActivitySelectPayTypeBinding inflate(LayoutInflater inflater, Object component) {
    // Neither parent nor attach is given, so the caller must add the returned root to a window or
    // container itself.
    return (ActivitySelectPayTypeBinding) ViewDataBinding.inflateInternal(inflater, LayoutRes.activity_select_pay_type, null,
        false, component);
  }
}
