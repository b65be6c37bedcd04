/*
 * Declares the views of the fingerprint dialog container layout as public final fields, along with
 * the binding of its nested content layout, and creates instances by inflating that layout. Both
 * inflate overloads end in ViewDataBinding.inflateInternal, which inflates the layout resource and
 * returns the matching binding. Callers then reach the button panel, cancel button, frame and
 * content views through the fields.
 */
package com.zenvaro.terence.sneaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.resources.LayoutRes;

public abstract class FingerprintDialogContainerBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout buttonPanel;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final FrameLayout contentFrame;

  /**
   * Binding of the included content layout, so its views are reached through this nested object
   * rather than directly.
   */
  @NonNull
  public final FingerprintDialogContentBinding content;

  @NonNull
  public final Space spacer;

  /**
   * The concrete subclass fills this in with the views it found in the inflated tree, and
   * _localFieldCount tells ViewDataBinding how many observable fields it must track.
   */
  protected FingerprintDialogContainerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout buttonPanel, Button cancelButton, FrameLayout contentFrame,
      FingerprintDialogContentBinding content, Space spacer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonPanel = buttonPanel;
    this.cancelButton = cancelButton;
    this.contentFrame = contentFrame;
    this.content = content;
    this.spacer = spacer;
  }

  @NonNull
  public static FingerprintDialogContainerBinding inflate(@NonNull LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    // Uses the app-wide default DataBindingComponent, so callers who set none need not pass one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FingerprintDialogContainerBinding inflate(@NonNull LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
      Object component) {
    return ViewDataBinding.<FingerprintDialogContainerBinding>inflateInternal(inflater, LayoutRes.fingerprint_dialog_container, root, attachToRoot, component);
  }
}
