/*
 * Typed handles for the activity_image_picker layout: the content frame, the custom recycler view,
 * the toolbar include's own binding and three text views. The protected constructor fills each
 * final field once from views the concrete binding has cast. The inflate overloads create the tree
 * and the binding together using this layout's id, and the bind overloads wrap a tree already
 * inflated from it. Short overloads fill in the default binding component.
 */
package com.zenvaro.terence.sneaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import app.resources.LayoutRes;
import com.callalin.wiget.CustomRecyclerView;

/**
 * Holds the photo picker's views: toolbar include, grid, selection count, finish button and empty text.
 */
public abstract class ActivityImagePickerBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout layoutContent;

  @NonNull
  public final CustomRecyclerView recyclerView;

  /**
   * This is a child binding, not a view. The toolbar's views are reached through it, and the
   * concrete class forwards invalidation and binding to it.
   */
  @NonNull
  public final LayoutToolBarBinding toolbarLayout;

  @NonNull
  public final TextView tvCount;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final TextView tvFinish;

  /**
   * Arguments are positional, and three TextViews come in a row, so swapping count, empty and
   * finish would still compile.
   */
  protected ActivityImagePickerBinding(Object _bindingComponent, View _root, int _localFieldCount, FrameLayout layoutContent, CustomRecyclerView recyclerView, LayoutToolBarBinding toolbarLayout, TextView tvCount, TextView tvEmpty, TextView tvFinish) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layoutContent = layoutContent;
    this.recyclerView = recyclerView;
    this.toolbarLayout = toolbarLayout;
    this.tvCount = tvCount;
    this.tvEmpty = tvEmpty;
    this.tvFinish = tvFinish;
  }

  @NonNull
  public static ActivityImagePickerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityImagePickerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only lends layout params.
    return ViewDataBinding.<ActivityImagePickerBinding>inflateInternal(inflater, LayoutRes.activity_image_picker, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityImagePickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityImagePickerBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ActivityImagePickerBinding>inflateInternal(inflater, LayoutRes.activity_image_picker, null, false, component);
  }

  public static ActivityImagePickerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Binds a view inflated from this layout (its root carries the layout tag).
   */
  public static ActivityImagePickerBinding bind(@NonNull View view, @Nullable Object component) {
    // The library picks the binding by this layout id, so the cast holds only for views inflated
    // from that layout.
    return (ActivityImagePickerBinding)bind(component, view, LayoutRes.activity_image_picker);
  }
}
