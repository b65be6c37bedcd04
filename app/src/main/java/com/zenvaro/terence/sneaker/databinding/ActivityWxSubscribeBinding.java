package com.zenvaro.terence.sneaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import app.resources.LayoutRes;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * Holds the WeChat subscribe screen's views: the QR code, its save button and the toolbar include.
 */
public abstract class ActivityWxSubscribeBinding extends ViewDataBinding {
  @NonNull
  public final RoundedImageView ivQrCode;

  @NonNull
  public final Button saveQrCode;

  @NonNull
  public final LayoutToolBarBinding toolBar;

  protected ActivityWxSubscribeBinding(Object _bindingComponent, View _root, int _localFieldCount, RoundedImageView ivQrCode, Button saveQrCode, LayoutToolBarBinding toolBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivQrCode = ivQrCode;
    this.saveQrCode = saveQrCode;
    this.toolBar = toolBar;
  }

  @NonNull
  public static ActivityWxSubscribeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityWxSubscribeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityWxSubscribeBinding>inflateInternal(inflater, LayoutRes.activity_wx_subscribe, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityWxSubscribeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityWxSubscribeBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ActivityWxSubscribeBinding>inflateInternal(inflater, LayoutRes.activity_wx_subscribe, null, false, component);
  }

  public static ActivityWxSubscribeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Binds a view inflated from this layout (its root carries the layout tag).
   */
  public static ActivityWxSubscribeBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityWxSubscribeBinding)bind(component, view, LayoutRes.activity_wx_subscribe);
  }
}
