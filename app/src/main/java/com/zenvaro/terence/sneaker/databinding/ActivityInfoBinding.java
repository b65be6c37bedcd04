package com.zenvaro.terence.sneaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import app.resources.LayoutRes;

/**
 * Holds the information screen's views: the toolbar include.
 */
public abstract class ActivityInfoBinding extends ViewDataBinding {
  @NonNull
  public final LayoutToolBarBinding toolBar;

  protected ActivityInfoBinding(Object _bindingComponent, View _root, int _localFieldCount, LayoutToolBarBinding toolBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.toolBar = toolBar;
  }

  @NonNull
  public static ActivityInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityInfoBinding>inflateInternal(inflater, LayoutRes.activity_info, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ActivityInfoBinding>inflateInternal(inflater, LayoutRes.activity_info, null, false, component);
  }

  public static ActivityInfoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Binds a view inflated from this layout (its root carries the layout tag).
   */
  public static ActivityInfoBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityInfoBinding)bind(component, view, LayoutRes.activity_info);
  }
}
