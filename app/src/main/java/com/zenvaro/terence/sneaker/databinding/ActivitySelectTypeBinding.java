/*
 * Gives typed access to the activity_select_type layout. Every inflate overload ends in
 * ViewDataBinding.inflateInternal with that layout id, and every bind overload wraps a view
 * already inflated from it. Overloads that take no component pass
 * DataBindingUtil.getDefaultComponent(), so callers pick only the inflater and the parent. The
 * implementation fills toolBar once and keeps the screen in mActivity, which its click handlers
 * read later.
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
 * Holds the type selection screen's views: the toolbar include; the activity variable is the screen itself.
 */
public abstract class ActivitySelectTypeBinding extends ViewDataBinding {
  /**
   * Stays null until setActivity runs. The implementation's click listeners check for null and
   * then do nothing.
   */
  @Nullable
  protected com.callalin.activities.SelectTypeActivity mActivity;

  @NonNull
  public final LayoutToolBarBinding toolBar;

  /**
   * _localFieldCount sizes the observer slots; the implementation passes 1, the slot of the
   * toolbar include.
   */
  protected ActivitySelectTypeBinding(Object _bindingComponent, View _root, int _localFieldCount, LayoutToolBarBinding toolBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.toolBar = toolBar;
  }

  @NonNull
  public static ActivitySelectTypeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument form, with the default component filled in.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivitySelectTypeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated root is added to root; with false, root still supplies
    // layout params if it is not null.
    return ViewDataBinding.<ActivitySelectTypeBinding>inflateInternal(inflater, LayoutRes.activity_select_type, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySelectTypeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, using the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivitySelectTypeBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // A null parent means the XML layout params of the root are not resolved against any
    // container, and the view is returned unattached.
    return ViewDataBinding.<ActivitySelectTypeBinding>inflateInternal(inflater, LayoutRes.activity_select_type, null, false, component);
  }

  public static ActivitySelectTypeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Binds a view inflated from this layout (its root carries the layout tag).
   */
  public static ActivitySelectTypeBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id lets the library check that the view's root tag matches this layout before
    // building the binding.
    return (ActivitySelectTypeBinding)bind(component, view, LayoutRes.activity_select_type);
  }
  /**
   * Abstract so that the generated subclass decides what a new activity invalidates; here it only
   * stores the value.
   */
  public abstract void setActivity(@Nullable com.callalin.activities.SelectTypeActivity activity);

  @Nullable
  public com.callalin.activities.SelectTypeActivity getActivity() {
    return mActivity;
  }
}
