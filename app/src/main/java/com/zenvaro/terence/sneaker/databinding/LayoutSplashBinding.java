/*
 * Gives typed access to the four views of the layout_splash layout, and offers the ways to obtain
 * them. Each inflate overload either fills in the default binding component or passes one through,
 * and both paths end in inflateInternal with layout_splash. Each bind overload likewise ends in
 * the library's bind with the same layout id. The concrete subclass hands the view instances to
 * the protected constructor, which stores them in final fields, so the fields cannot change once a
 * binding exists.
 */
package com.zenvaro.terence.sneaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import app.resources.LayoutRes;

/**
 * Holds the older launch screen's views: the logo, the disguise (secret) block, the title and the subtitle.
 */
public abstract class LayoutSplashBinding extends ViewDataBinding {
  /**
   * The subclass fills this field from the view whose id is iv_icon.
   */
  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final LinearLayout layoutSecret;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvSubtitle;

  protected LayoutSplashBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView ivLogo, LinearLayout layoutSecret, TextView tvTitle, TextView tvSubtitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivLogo = ivLogo;
    this.layoutSecret = layoutSecret;
    this.tvTitle = tvTitle;
    this.tvSubtitle = tvSubtitle;
  }

  @NonNull
  public static LayoutSplashBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static LayoutSplashBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutSplashBinding>inflateInternal(inflater, LayoutRes.layout_splash, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutSplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static LayoutSplashBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // No parent is given, so the root comes back detached and the caller must add it to a
    // hierarchy.
    return ViewDataBinding.<LayoutSplashBinding>inflateInternal(inflater, LayoutRes.layout_splash, null, false, component);
  }

  public static LayoutSplashBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Binds a view inflated from this layout (its root carries the layout tag).
   */
  public static LayoutSplashBinding bind(@NonNull View view, @Nullable Object component) {
    return (LayoutSplashBinding)bind(component, view, LayoutRes.layout_splash);
  }
}
