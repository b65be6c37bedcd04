/*
 * Gives typed, non-null handles to the views of the activity_directory_detail layout, so screen
 * code never looks views up by id. The static inflate overloads create the views and the binding
 * in one step through ViewDataBinding.inflateInternal. The bind overloads wrap a view tree that
 * was already inflated from the same layout. The concrete subclass maps the inflated tree into
 * slots and passes each slot to the protected constructor. That constructor fills the final fields
 * once, and they never change afterwards.
 */
package com.zenvaro.terence.sneaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import app.resources.LayoutRes;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Holds the older album detail screen's views: app bar and toolbars, selection bar, list, empty state, add button and its menu include.
 */
public abstract class ActivityDirectoryDetailBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final CheckBox cbSelectAll;

  @NonNull
  public final FloatingActionButton fabAdd;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivCloseSelection;

  @NonNull
  public final ImageView ivCloudSync;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final ImageView ivSelect;

  @NonNull
  public final ImageView ivSort;

  @NonNull
  public final LinearLayout layoutEmpty;

  /**
   * Unlike the other fields, this is a child binding for the included fab menu layout rather than
   * a view, so its views are reached through it and not through this class.
   */
  @NonNull
  public final LayoutFabMenuBinding layoutFabMenu;

  @NonNull
  public final LinearLayout layoutOperate;

  @NonNull
  public final ProgressBar progressLoadMore;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final FrameLayout toolbarContainer;

  @NonNull
  public final LinearLayout toolbarSelection;

  @NonNull
  public final TextView tvDelete;

  @NonNull
  public final TextView tvEmptyHint;

  @NonNull
  public final TextView tvExport;

  @NonNull
  public final TextView tvMove;

  @NonNull
  public final TextView tvSelectCount;

  @NonNull
  public final TextView tvUnhide;

  /**
   * Called by the concrete binding with views it has already cast from its slot array. Every
   * argument is positional, and several ImageViews and TextViews come in a row, so swapping two of
   * them would still compile but would wire the wrong view to the field.
   */
  protected ActivityDirectoryDetailBinding(Object _bindingComponent, View _root, int _localFieldCount, AppBarLayout appBar, CheckBox cbSelectAll, FloatingActionButton fabAdd, ImageView ivBack, ImageView ivCloseSelection, ImageView ivCloudSync, ImageView ivCover, ImageView ivSelect, ImageView ivSort, LinearLayout layoutEmpty, LayoutFabMenuBinding layoutFabMenu, LinearLayout layoutOperate, ProgressBar progressLoadMore, RecyclerView recyclerView, Toolbar toolbar, FrameLayout toolbarContainer, LinearLayout toolbarSelection, TextView tvDelete, TextView tvEmptyHint, TextView tvExport, TextView tvMove, TextView tvSelectCount, TextView tvUnhide) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.cbSelectAll = cbSelectAll;
    this.fabAdd = fabAdd;
    this.ivBack = ivBack;
    this.ivCloseSelection = ivCloseSelection;
    this.ivCloudSync = ivCloudSync;
    this.ivCover = ivCover;
    this.ivSelect = ivSelect;
    this.ivSort = ivSort;
    this.layoutEmpty = layoutEmpty;
    this.layoutFabMenu = layoutFabMenu;
    this.layoutOperate = layoutOperate;
    this.progressLoadMore = progressLoadMore;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
    this.toolbarContainer = toolbarContainer;
    this.toolbarSelection = toolbarSelection;
    this.tvDelete = tvDelete;
    this.tvEmptyHint = tvEmptyHint;
    this.tvExport = tvExport;
    this.tvMove = tvMove;
    this.tvSelectCount = tvSelectCount;
    this.tvUnhide = tvUnhide;
  }

  /**
   * With attachToRoot false, root only supplies layout params; with true, the inflated tree is
   * added to root. The default binding component is used.
   */
  @NonNull
  public static ActivityDirectoryDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The layout resource id passed here ties this overload to activity_directory_detail;
   * inflateInternal returns the binding created for that layout.
   */
  @NonNull
  public static ActivityDirectoryDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityDirectoryDetailBinding>inflateInternal(inflater, LayoutRes.activity_directory_detail, root, attachToRoot, component);
  }

  /**
   * Suits an activity content view: no parent, no attach and the default component.
   */
  @NonNull
  public static ActivityDirectoryDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityDirectoryDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Passing null and false means the views come back detached and without parent layout params.
    return ViewDataBinding.<ActivityDirectoryDetailBinding>inflateInternal(inflater, LayoutRes.activity_directory_detail, null, false, component);
  }

  public static ActivityDirectoryDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Binds a view inflated from this layout (its root carries the layout tag).
   */
  public static ActivityDirectoryDetailBinding bind(@NonNull View view, @Nullable Object component) {
    // The library picks the binding by the layout id given here, so the cast holds only for views
    // inflated from this layout.
    return (ActivityDirectoryDetailBinding)bind(component, view, LayoutRes.activity_directory_detail);
  }
}
