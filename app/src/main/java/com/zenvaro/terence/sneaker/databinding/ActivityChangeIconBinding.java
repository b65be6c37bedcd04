/*
 * Exposes the included tool bar's own binding and a RecyclerView from the activity_change_icon
 * layout, and inflates that layout through the data binding library.
 */
package com.zenvaro.terence.sneaker.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.LayoutRes;

public abstract class ActivityChangeIconBinding extends ViewDataBinding {
  @NonNull
  public final LayoutToolBarBinding toolBar;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * toolBar is a nested binding object, not a view. Callers reach the tool bar's views through
   * that object's fields.
   */
  protected ActivityChangeIconBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LayoutToolBarBinding toolBar, RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.toolBar = toolBar;
    this.recyclerView = recyclerView;
  }

  @NonNull
  public static ActivityChangeIconBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  public static ActivityChangeIconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attach, so the caller must place the returned root view
    // itself.
    return (ActivityChangeIconBinding)ViewDataBinding.inflateInternal(inflater, LayoutRes.activity_change_icon, null, false, component);
  }
}
