/*
 * Gives typed access to the three views of layout_tool_bar, and offers the ways to obtain them.
 * Inflate calls without a component fall back to the default one, and every inflate path ends in
 * inflateInternal with this layout id. The bind calls end in the library's bind with the same id
 * and cast the result. The protected constructor stores the views the subclass passes in, and the
 * fields never change afterwards.
 */
package com.zenvaro.terence.sneaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import app.resources.LayoutRes;

/**
 * Holds the views of the shared toolbar (layout_tool_bar), included by many screens: the toolbar itself, its back button and its title.
 */
public abstract class LayoutToolBarBinding extends ViewDataBinding {
  /**
   * This is the root view itself: the subclass fills it from slot 0, so it is the same object as
   * getRoot().
   */
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TextView tvTitle;

  protected LayoutToolBarBinding(Object _bindingComponent, View _root, int _localFieldCount, Toolbar toolbar, ImageView ivBack, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.toolbar = toolbar;
    this.ivBack = ivBack;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static LayoutToolBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static LayoutToolBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Passing the including screen's container as root with attachToRoot false gives the toolbar
    // layout params from that container without adding it yet.
    return ViewDataBinding.<LayoutToolBarBinding>inflateInternal(inflater, LayoutRes.layout_tool_bar, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutToolBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static LayoutToolBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<LayoutToolBarBinding>inflateInternal(inflater, LayoutRes.layout_tool_bar, null, false, component);
  }

  public static LayoutToolBarBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Binds a view inflated from this layout (its root carries the layout tag).
   */
  public static LayoutToolBarBinding bind(@NonNull View view, @Nullable Object component) {
    return (LayoutToolBarBinding)bind(component, view, LayoutRes.layout_tool_bar);
  }
}
