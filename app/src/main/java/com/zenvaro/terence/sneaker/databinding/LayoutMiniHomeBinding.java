/*
 * Exposes only the entry points for layout_mini_home. The inflate overloads go through
 * ViewDataBinding.inflateInternal with that layout id, and the bind overloads wrap an existing
 * view from it. No fields or variables are declared, so callers reach its views only through
 * getRoot().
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
 * The binding of the small home preview in the disguise settings; no view of it is read.
 */
public abstract class LayoutMiniHomeBinding extends ViewDataBinding {
  /**
   * No view parameters; only the local field count is passed up.
   */
  protected LayoutMiniHomeBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static LayoutMiniHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static LayoutMiniHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // If attachToRoot is true and root is not null, the view is added to root.
    return ViewDataBinding.<LayoutMiniHomeBinding>inflateInternal(inflater, LayoutRes.layout_mini_home, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutMiniHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static LayoutMiniHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // The view is returned unattached, with no parent.
    return ViewDataBinding.<LayoutMiniHomeBinding>inflateInternal(inflater, LayoutRes.layout_mini_home, null, false, component);
  }

  public static LayoutMiniHomeBinding bind(@NonNull View view) {
    // Uses the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Binds a view inflated from this layout (its root carries the layout tag).
   */
  public static LayoutMiniHomeBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only if the view's root tag names this layout.
    return (LayoutMiniHomeBinding)bind(component, view, LayoutRes.layout_mini_home);
  }
}
