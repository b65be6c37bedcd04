/*
 * Typed handle for the login dialog layout, exposing no views beyond its root. One pair of inflate
 * overloads attaches under a given parent; the other pair inflates with no parent. A
 * caller-supplied binding component replaces the default. The bind overloads wrap a view inflated
 * elsewhere, and all four paths pass this layout's resource id to the library.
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
 * The binding of activity_login_dialog, a layout that no screen of this version inflates through it; no view of it is read.
 */
public abstract class ActivityLoginDialogBinding extends ViewDataBinding {
  /**
   * Holds no view fields; only the local field count is forwarded.
   */
  protected ActivityLoginDialogBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static ActivityLoginDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the component set on DataBindingUtil as the default, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityLoginDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether the inflated tree is added to root; root can be null.
    return ViewDataBinding.<ActivityLoginDialogBinding>inflateInternal(inflater, LayoutRes.activity_login_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityLoginDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityLoginDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // No parent, so the XML root's layout params are not resolved against one.
    return ViewDataBinding.<ActivityLoginDialogBinding>inflateInternal(inflater, LayoutRes.activity_login_dialog, null, false, component);
  }

  public static ActivityLoginDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Binds a view inflated from this layout (its root carries the layout tag).
   */
  public static ActivityLoginDialogBinding bind(@NonNull View view, @Nullable Object component) {
    // The library picks the binding class from the layout id and the view's tag.
    return (ActivityLoginDialogBinding)bind(component, view, LayoutRes.activity_login_dialog);
  }
}
