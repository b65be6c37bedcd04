/*
 * Gives typed access to the single text view of layout_splash_minimal, and offers the ways to
 * obtain it. The inflate overloads without a component fill in the default one, and all of them
 * reach inflateInternal with this layout's id. The bind overloads reach the library's bind with
 * the same id and cast the result. The concrete subclass passes the view it has found to the
 * protected constructor, and tvAppName stays fixed after that.
 */
package com.zenvaro.terence.sneaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import app.resources.LayoutRes;

/**
 * Holds the launch screen's views: the app name.
 */
public abstract class LayoutSplashMinimalBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvAppName;

  protected LayoutSplashMinimalBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView tvAppName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvAppName = tvAppName;
  }

  @NonNull
  public static LayoutSplashMinimalBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * With attachToRoot true the view is added to root; with root null, attachToRoot has no effect
   * and the view comes back unparented.
   */
  @NonNull
  public static LayoutSplashMinimalBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutSplashMinimalBinding>inflateInternal(inflater, LayoutRes.layout_splash_minimal, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutSplashMinimalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static LayoutSplashMinimalBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<LayoutSplashMinimalBinding>inflateInternal(inflater, LayoutRes.layout_splash_minimal, null, false, component);
  }

  public static LayoutSplashMinimalBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Binds a view inflated from this layout (its root carries the layout tag).
   */
  public static LayoutSplashMinimalBinding bind(@NonNull View view, @Nullable Object component) {
    return (LayoutSplashMinimalBinding)bind(component, view, LayoutRes.layout_splash_minimal);
  }
}
