/*
 * Typed handle for the lock setting layout, exposing only its root. The inflate overloads either
 * attach under a given parent or inflate without one. They use the default binding component
 * unless one is passed in. The bind overloads wrap a view that was already inflated, and every
 * path ends in the library with this layout's resource id.
 */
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
 * The binding of activity_lock_setting, a layout that no screen of this version inflates through it; no view of it is read.
 */
public abstract class ActivityLockSettingBinding extends ViewDataBinding {
  /**
   * There are no view fields; the local field count goes straight to ViewDataBinding.
   */
  protected ActivityLockSettingBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static ActivityLockSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component from DataBindingUtil, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityLockSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the inflated tree is added under root.
    return ViewDataBinding.<ActivityLockSettingBinding>inflateInternal(inflater, LayoutRes.activity_lock_setting, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityLockSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityLockSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Parentless: the root's layout params from the XML are not resolved against a parent.
    return ViewDataBinding.<ActivityLockSettingBinding>inflateInternal(inflater, LayoutRes.activity_lock_setting, null, false, component);
  }

  public static ActivityLockSettingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Binds a view inflated from this layout (its root carries the layout tag).
   */
  public static ActivityLockSettingBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id selects which binding class the library builds for the view.
    return (ActivityLockSettingBinding)bind(component, view, LayoutRes.activity_lock_setting);
  }
}
