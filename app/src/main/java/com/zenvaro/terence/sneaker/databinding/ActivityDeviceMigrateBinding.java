/*
 * Declares the typed view fields for the device migration layout and the static inflate helpers.
 * The generated Impl subclass fills these fields from its mapped view array.
 */
package com.zenvaro.terence.sneaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.resources.LayoutRes;

/**
 * Typed views for the device migration choice screen. layoutToolBar is the binding of the
 * included tool bar.
 */
public abstract class ActivityDeviceMigrateBinding extends ViewDataBinding {
  @NonNull
  public final LayoutToolBarBinding layoutToolBar;

  @NonNull
  public final TextView tvNewDevice;

  @NonNull
  public final TextView tvOldDevice;

  protected ActivityDeviceMigrateBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LayoutToolBarBinding layoutToolBar, TextView tvNewDevice, TextView tvOldDevice) {
    // _localFieldCount tells the base class how many observable fields the subclass tracks; the
    // Impl passes 1, for the tool bar include.
    super(_bindingComponent, _root, _localFieldCount);
    this.layoutToolBar = layoutToolBar;
    this.tvNewDevice = tvNewDevice;
    this.tvOldDevice = tvOldDevice;
  }

  @NonNull
  public static ActivityDeviceMigrateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityDeviceMigrateBinding inflate(@NonNull LayoutInflater inflater, Object bindingContext) {
    // Inflates activity_device_migrate with no parent and unattached, so the caller adds the
    // returned root itself; the result is cast to this type.
    return (ActivityDeviceMigrateBinding) ViewDataBinding.inflateInternal(inflater, LayoutRes.activity_device_migrate,
        null, false, bindingContext);
  }
}
