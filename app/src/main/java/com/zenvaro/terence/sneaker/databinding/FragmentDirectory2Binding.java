/*
 * Holds typed references to the views of the directory screen layout, each set once by the
 * constructor and final afterwards. Callers get an instance through either inflate overload: the
 * shorter one forwards with the default binding component, and the longer one passes the
 * fragment_directory2 layout resource to ViewDataBinding.inflateInternal, which returns the
 * binding for that layout.
 */
package com.zenvaro.terence.sneaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.resources.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Views of the directory screen. Three members are bindings of included layouts, not views:
 * layoutFabMenu, layoutStoragePermission and layoutWelcomeScreen.
 */
public abstract class FragmentDirectory2Binding extends ViewDataBinding {
  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final ImageView ivCloud;

  @NonNull
  public final ImageView ivPro;

  @NonNull
  public final ImageView ivSort;

  @NonNull
  public final RelativeLayout layoutContent;

  /**
   * The only member that may be null. It is set only when the inflated layout holds a view with
   * the layoutFabMenu id.
   */
  @Nullable
  public final LayoutFabMenuBinding layoutFabMenu;

  @NonNull
  public final LayoutStoragePermissionBinding layoutStoragePermission;

  @NonNull
  public final RelativeLayout layoutUploadHint;

  @NonNull
  public final LayoutWelcomeScreenBinding layoutWelcomeScreen;

  @NonNull
  public final RecyclerView recycleView;

  @NonNull
  public final RelativeLayout toolbar;

  @NonNull
  public final TextView tvProgress;

  @NonNull
  public final TextView tvState;

  @NonNull
  public final TextView tvUploadHint;

  /**
   * Parameters run in field order, and the Impl must pass each one from its matching slot.
   */
  protected FragmentDirectory2Binding(Object _bindingComponent, View _root, int _localFieldCount,
      FloatingActionButton fab, ImageView ivArrow, ImageView ivCloud, ImageView ivPro,
      ImageView ivSort, RelativeLayout layoutContent, LayoutFabMenuBinding layoutFabMenu,
      LayoutStoragePermissionBinding layoutStoragePermission, RelativeLayout layoutUploadHint,
      LayoutWelcomeScreenBinding layoutWelcomeScreen, RecyclerView recycleView,
      RelativeLayout toolbar, TextView tvProgress, TextView tvState, TextView tvUploadHint) {
    // Java requires the superclass call to come first; it stores the root view and the number of
    // observable local fields the binding tracks.
    super(_bindingComponent, _root, _localFieldCount);
    this.fab = fab;
    this.ivArrow = ivArrow;
    this.ivCloud = ivCloud;
    this.ivPro = ivPro;
    this.ivSort = ivSort;
    this.layoutContent = layoutContent;
    // A null argument is stored as is, so code reading layoutFabMenu must check it before use.
    this.layoutFabMenu = layoutFabMenu;
    // Included bindings expose their own views; use getRoot() on them to reach the included
    // container view itself.
    this.layoutStoragePermission = layoutStoragePermission;
    this.layoutUploadHint = layoutUploadHint;
    this.layoutWelcomeScreen = layoutWelcomeScreen;
    this.recycleView = recycleView;
    this.toolbar = toolbar;
    this.tvProgress = tvProgress;
    this.tvState = tvState;
    this.tvUploadHint = tvUploadHint;
  }

  @NonNull
  public static FragmentDirectory2Binding inflate(@NonNull LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    // Uses whatever component was set through DataBindingUtil.setDefaultComponent, or null if none
    // was set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentDirectory2Binding inflate(@NonNull LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
      Object component) {
    // With attachToRoot true the inflated root is added to root; a null root means no parent
    // layout params are applied.
    return ViewDataBinding.<FragmentDirectory2Binding>inflateInternal(inflater, LayoutRes.fragment_directory2, root, attachToRoot, component);
  }
}
