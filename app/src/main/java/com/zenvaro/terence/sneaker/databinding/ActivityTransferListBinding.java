/*
 * Gives typed access to the transfer records layout through ViewDataBinding.inflateInternal with
 * the activity_transfer_list id, always using the default component. The constructor stores the
 * three views once. There is no bind overload here, so these two inflate methods are the only
 * entry points declared.
 */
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
 * Typed access to the views of the transfer records screen: the included tool bar, the tab row and
 * the pager of the two record lists.
 */
public abstract class ActivityTransferListBinding extends ViewDataBinding {
  @NonNull
  public final LayoutToolBarBinding toolBar;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager viewPager;

  /**
   * The parameter order must match the casts of bindings[1], [2] and [3] in the implementation.
   */
  protected ActivityTransferListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LayoutToolBarBinding toolBar, TabLayout tabLayout, ViewPager viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.toolBar = toolBar;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @NonNull
  public static ActivityTransferListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // The view is attached to root only when attachToRoot is true.
    return ViewDataBinding.<ActivityTransferListBinding>inflateInternal(inflater, LayoutRes.activity_transfer_list, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityTransferListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, and the view is returned unattached.
    return ViewDataBinding.<ActivityTransferListBinding>inflateInternal(inflater, LayoutRes.activity_transfer_list, null, false, DataBindingUtil.getDefaultComponent());
  }
}
