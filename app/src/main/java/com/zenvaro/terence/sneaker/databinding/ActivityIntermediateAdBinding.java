/*
 * Gives typed access to the splash ad layout, either by inflating that layout or by attaching to a
 * view already inflated from it. Every inflate overload ends in inflateInternal with the same
 * layout resource, and every bind overload ends in the library's bind with it. The library then
 * builds the concrete subclass, which fills the four view fields from its mapped slots.
 */
package com.zenvaro.terence.sneaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import app.resources.LayoutRes;

/**
 * Holds the splash ad screen's views: the root, the cover and the remove-ads button.
 */
public abstract class ActivityIntermediateAdBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout rootLayout;

  @NonNull
  public final FrameLayout coverContainer;

  @NonNull
  public final ImageView coverImage;

  @NonNull
  public final TextView premiumButton;

  /**
   * Stores the four views handed over from the mapped binding array; they are final and fixed for
   * the binding's whole life.
   */
  protected ActivityIntermediateAdBinding(Object _bindingComponent, View _root, int _localFieldCount, FrameLayout rootLayout, FrameLayout coverContainer, ImageView coverImage, TextView premiumButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.coverContainer = coverContainer;
    this.coverImage = coverImage;
    this.premiumButton = premiumButton;
  }

  @NonNull
  public static ActivityIntermediateAdBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Falls back to the default component set on DataBindingUtil, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityIntermediateAdBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the inflated tree is added under root; the binding still belongs to
    // the layout's own root view.
    return ViewDataBinding.<ActivityIntermediateAdBinding>inflateInternal(inflater, LayoutRes.activity_intermediate_ad, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityIntermediateAdBinding inflate(@NonNull LayoutInflater inflater) {
    // Parentless form; the default component is looked up at call time, not when the class loads.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityIntermediateAdBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Passes no parent and no attach, so the root's layout params from the XML are not resolved
    // against any parent.
    return ViewDataBinding.<ActivityIntermediateAdBinding>inflateInternal(inflater, LayoutRes.activity_intermediate_ad, null, false, component);
  }

  public static ActivityIntermediateAdBinding bind(@NonNull View view) {
    // Same as the two-argument bind, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Binds a view inflated from this layout (its root carries the layout tag).
   */
  public static ActivityIntermediateAdBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the library which binding class to build for the given view.
    return (ActivityIntermediateAdBinding)bind(component, view, LayoutRes.activity_intermediate_ad);
  }
}
