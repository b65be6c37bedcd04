package com.zenvaro.terence.sneaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;
import app.resources.LayoutRes;
import com.google.android.material.tabs.TabLayout;

/**
 * Holds the transfer records screen's views: the toolbar include, the tabs and the pages.
 */
public abstract class ActivityTransferListBinding extends ViewDataBinding {
  @NonNull
  public final LayoutToolBarBinding toolBar;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager viewPager;

  protected ActivityTransferListBinding(Object _bindingComponent, View _root, int _localFieldCount, LayoutToolBarBinding toolBar, TabLayout tabLayout, ViewPager viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.toolBar = toolBar;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @NonNull
  public static ActivityTransferListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityTransferListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityTransferListBinding>inflateInternal(inflater, LayoutRes.activity_transfer_list, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityTransferListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityTransferListBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ActivityTransferListBinding>inflateInternal(inflater, LayoutRes.activity_transfer_list, null, false, component);
  }

  public static ActivityTransferListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Binds a view inflated from this layout (its root carries the layout tag).
   */
  public static ActivityTransferListBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityTransferListBinding)bind(component, view, LayoutRes.activity_transfer_list);
  }
}
