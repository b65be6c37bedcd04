/*
 * Gives typed access to the storage permission prompt's root, grant button and hint text in
 * layout_storage_permission, and offers the ways to obtain them. Inflate overloads that take no
 * component fill in the default one and forward; each path ends in inflateInternal with this
 * layout id. The bind pair ends in the library's bind with the same id. The protected constructor
 * sets the three final fields once, from views the subclass has found, and the root itself is one
 * of them.
 */
package com.zenvaro.terence.sneaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import app.resources.LayoutRes;

/**
 * Holds the storage permission prompt: its root, the grant button and the hint text.
 */
public abstract class LayoutStoragePermissionBinding extends ViewDataBinding {
  /**
   * The subclass fills this from slot 0 of the mapped views, so it is the same object as the
   * binding's root view.
   */
  @NonNull
  public final LinearLayout layoutPermissionRoot;

  @NonNull
  public final Button btnGrantPermission;

  @NonNull
  public final TextView tvPermissionHint;

  protected LayoutStoragePermissionBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout layoutPermissionRoot, Button btnGrantPermission, TextView tvPermissionHint) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layoutPermissionRoot = layoutPermissionRoot;
    this.btnGrantPermission = btnGrantPermission;
    this.tvPermissionHint = tvPermissionHint;
  }

  @NonNull
  public static LayoutStoragePermissionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static LayoutStoragePermissionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutStoragePermissionBinding>inflateInternal(inflater, LayoutRes.layout_storage_permission, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutStoragePermissionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static LayoutStoragePermissionBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // No parent is given, so the returned root is not attached anywhere and the caller must add
    // it.
    return ViewDataBinding.<LayoutStoragePermissionBinding>inflateInternal(inflater, LayoutRes.layout_storage_permission, null, false, component);
  }

  public static LayoutStoragePermissionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Binds a view inflated from this layout (its root carries the layout tag).
   */
  public static LayoutStoragePermissionBinding bind(@NonNull View view, @Nullable Object component) {
    return (LayoutStoragePermissionBinding)bind(component, view, LayoutRes.layout_storage_permission);
  }
}
