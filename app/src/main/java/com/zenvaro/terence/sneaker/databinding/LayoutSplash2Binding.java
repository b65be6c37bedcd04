/*
 * Exposes only the entry points for layout_splash2. The inflate overloads go through
 * ViewDataBinding.inflateInternal with that layout id, and the bind overloads wrap an existing
 * view from it. With no fields or variables declared, callers reach its views only through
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
 * The binding of the second splash layout; its views have no ids the code reads.
 */
public abstract class LayoutSplash2Binding extends ViewDataBinding {
  /**
   * No view parameters; the implementation passes zero local fields.
   */
  protected LayoutSplash2Binding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static LayoutSplash2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static LayoutSplash2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // If attachToRoot is true and root is not null, the view is added to root.
    return ViewDataBinding.<LayoutSplash2Binding>inflateInternal(inflater, LayoutRes.layout_splash2, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutSplash2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static LayoutSplash2Binding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // The view is returned unattached, with no parent.
    return ViewDataBinding.<LayoutSplash2Binding>inflateInternal(inflater, LayoutRes.layout_splash2, null, false, component);
  }

  public static LayoutSplash2Binding bind(@NonNull View view) {
    // Uses the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Binds a view inflated from this layout (its root carries the layout tag).
   */
  public static LayoutSplash2Binding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only if the view's root tag names layout_splash2.
    return (LayoutSplash2Binding)bind(component, view, LayoutRes.layout_splash2);
  }
}
