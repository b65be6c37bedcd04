/*
 * Exposes only the entry points for activity_setting_preference. The inflate overloads go through
 * ViewDataBinding.inflateInternal with that layout id, and the bind overloads wrap a view already
 * inflated from it. No view field and no variable is declared, so a caller has only what
 * ViewDataBinding itself offers, such as getRoot().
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
 * The binding of activity_setting_preference, a layout that no screen of this version inflates through it; no view of it is read.
 */
public abstract class ActivitySettingPreferenceBinding extends ViewDataBinding {
  /**
   * The implementation passes zero local fields, because nothing in this layout is observed.
   */
  protected ActivitySettingPreferenceBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static ActivitySettingPreferenceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivitySettingPreferenceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // If attachToRoot is true and root is not null, the new view is added to root.
    return ViewDataBinding.<ActivitySettingPreferenceBinding>inflateInternal(inflater, LayoutRes.activity_setting_preference, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySettingPreferenceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivitySettingPreferenceBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // No parent: the view is returned unattached, and the XML layout params of its root are not
    // resolved against a container.
    return ViewDataBinding.<ActivitySettingPreferenceBinding>inflateInternal(inflater, LayoutRes.activity_setting_preference, null, false, component);
  }

  public static ActivitySettingPreferenceBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Binds a view inflated from this layout (its root carries the layout tag).
   */
  public static ActivitySettingPreferenceBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only if the view's root tag names this layout.
    return (ActivitySettingPreferenceBinding)bind(component, view, LayoutRes.activity_setting_preference);
  }
}
