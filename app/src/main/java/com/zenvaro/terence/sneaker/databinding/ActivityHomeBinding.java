/*
 * Typed handles for the activity_home layout's root, tab strip and pager, filled once by the
 * protected constructor. The inflate overloads create the views and the binding together through
 * inflateInternal with this layout's id. The bind overloads wrap a tree that was already inflated.
 * Each short overload supplies the default binding component.
 */
package com.zenvaro.terence.sneaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;
import app.resources.LayoutRes;
import com.google.android.material.tabs.TabLayout;

/**
 * Holds the tabbed home screen's views: the root, the tabs and the pages.
 */
public abstract class ActivityHomeBinding extends ViewDataBinding {
  /**
   * This is the root view itself, which the concrete binding passes from slot 0.
   */
  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager viewPager;

  protected ActivityHomeBinding(Object _bindingComponent, View _root, int _localFieldCount, RelativeLayout rootLayout, TabLayout tabLayout, ViewPager viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * When attachToRoot is false, root only provides layout params for the inflated views.
   */
  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityHomeBinding>inflateInternal(inflater, LayoutRes.activity_home, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // A null root and false give a detached tree, as used for an activity's content view.
    return ViewDataBinding.<ActivityHomeBinding>inflateInternal(inflater, LayoutRes.activity_home, null, false, component);
  }

  public static ActivityHomeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Binds a view inflated from this layout (its root carries the layout tag).
   */
  public static ActivityHomeBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from activity_home, since the library chooses the
    // binding by this layout id.
    return (ActivityHomeBinding)bind(component, view, LayoutRes.activity_home);
  }
}
