/*
 * Gives typed access to the welcome block of layout_welcome_screen: its root, the create-album
 * button and the import link text. Inflate and bind calls without a component fill in the default
 * one and forward. Inflate ends in inflateInternal and bind in the library's bind, both with this
 * layout id. The protected constructor stores the three views the subclass passes, so they stay
 * fixed for the binding's life.
 */
package com.zenvaro.terence.sneaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import app.resources.LayoutRes;

/**
 * Holds the empty album list's welcome block: its root, the create-album button and the import-from-old-device link.
 */
public abstract class LayoutWelcomeScreenBinding extends ViewDataBinding {
  /**
   * Filled from slot 0, so this is the binding's root view, and hiding it hides the whole block.
   */
  @NonNull
  public final LinearLayout layoutWelcomeRoot;

  @NonNull
  public final Button btnCreateAlbum;

  @NonNull
  public final TextView tvImportOldDevice;

  protected LayoutWelcomeScreenBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout layoutWelcomeRoot, Button btnCreateAlbum, TextView tvImportOldDevice) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layoutWelcomeRoot = layoutWelcomeRoot;
    this.btnCreateAlbum = btnCreateAlbum;
    this.tvImportOldDevice = tvImportOldDevice;
  }

  @NonNull
  public static LayoutWelcomeScreenBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static LayoutWelcomeScreenBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutWelcomeScreenBinding>inflateInternal(inflater, LayoutRes.layout_welcome_screen, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutWelcomeScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static LayoutWelcomeScreenBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<LayoutWelcomeScreenBinding>inflateInternal(inflater, LayoutRes.layout_welcome_screen, null, false, component);
  }

  public static LayoutWelcomeScreenBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Binds a view inflated from this layout (its root carries the layout tag).
   */
  public static LayoutWelcomeScreenBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast expects a binding built for layout_welcome_screen, so the id passed here must be
    // this layout's.
    return (LayoutWelcomeScreenBinding)bind(component, view, LayoutRes.layout_welcome_screen);
  }
}
