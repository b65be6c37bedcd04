/*
 * Holds no view fields, only static entry points. The three-argument and one-argument inflate
 * overloads pass the default component on to their four- and two-argument forms, which call
 * inflateInternal with activity_dianwan_info. The bind overloads follow the same pattern with the
 * view-based bind. Whenever no component is given, the library's default DataBindingComponent is
 * used.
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
 * The binding of activity_dianwan_info, a layout that no screen of this version opens; it has no views the code reads.
 */
public abstract class ActivityDianwanInfoBinding extends ViewDataBinding {
  protected ActivityDianwanInfoBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    // _localFieldCount comes from the subclass; the Impl passes 0 because nothing is observed.
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static ActivityDianwanInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityDianwanInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The new view is added to root only when attachToRoot is true; otherwise root, when not null,
    // only supplies layout parameters.
    return ViewDataBinding.<ActivityDianwanInfoBinding>inflateInternal(inflater, LayoutRes.activity_dianwan_info, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityDianwanInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityDianwanInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates with no parent and unattached, so the caller adds the returned root view.
    return ViewDataBinding.<ActivityDianwanInfoBinding>inflateInternal(inflater, LayoutRes.activity_dianwan_info, null, false, component);
  }

  public static ActivityDianwanInfoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Binds a view inflated from this layout (its root carries the layout tag).
   */
  public static ActivityDianwanInfoBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when the view's tag matches this layout.
    return (ActivityDianwanInfoBinding)bind(component, view, LayoutRes.activity_dianwan_info);
  }
}
