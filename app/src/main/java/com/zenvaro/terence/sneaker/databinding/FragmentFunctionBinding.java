/*
 * Gives typed access to the function tab layout. The inflate overloads funnel into
 * ViewDataBinding.inflateInternal with the fragment_function id, and the bind overloads wrap a
 * view already inflated from it. recyclerView and titleBar are set once by the constructor, and no
 * variable is declared. Overloads without a component use DataBindingUtil.getDefaultComponent().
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
import androidx.recyclerview.widget.RecyclerView;
import app.resources.LayoutRes;

/**
 * Holds the function tab's views: the list and the title bar.
 */
public abstract class FragmentFunctionBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final RelativeLayout titleBar;

  /**
   * The order of recyclerView and titleBar must match the subclass's mapped slots.
   */
  protected FragmentFunctionBinding(Object _bindingComponent, View _root, int _localFieldCount, RecyclerView recyclerView, RelativeLayout titleBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
    this.titleBar = titleBar;
  }

  @NonNull
  public static FragmentFunctionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentFunctionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // For a fragment, callers normally pass the container and false, letting the fragment manager
    // attach the view.
    return ViewDataBinding.<FragmentFunctionBinding>inflateInternal(inflater, LayoutRes.fragment_function, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentFunctionBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentFunctionBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // With no parent, the root's XML layout params are not resolved against a container.
    return ViewDataBinding.<FragmentFunctionBinding>inflateInternal(inflater, LayoutRes.fragment_function, null, false, component);
  }

  public static FragmentFunctionBinding bind(@NonNull View view) {
    // Uses the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Binds a view inflated from this layout (its root carries the layout tag).
   */
  public static FragmentFunctionBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only if the view's root tag names fragment_function.
    return (FragmentFunctionBinding)bind(component, view, LayoutRes.fragment_function);
  }
}
