/*
 * Exposes the motto editing screen's EditText and the binding of its included toolbar, and offers
 * static inflate methods that create the layout unattached.
 */
package com.zenvaro.terence.sneaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.resources.LayoutRes;

public abstract class ActivityMottoEditBinding extends ViewDataBinding {
  @NonNull
  public final EditText etMotto;

  @NonNull
  public final LayoutToolBarBinding layoutToolBar;

  /**
   * The toolbar arrives as its own binding object rather than as a view, so callers reach its
   * views through layoutToolBar.
   */
  protected ActivityMottoEditBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText etMotto, LayoutToolBarBinding layoutToolBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.etMotto = etMotto;
    this.layoutToolBar = layoutToolBar;
  }

  @NonNull
  public static ActivityMottoEditBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default component registered with DataBindingUtil, which is null unless one was
    // set.
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityMottoEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and attachToRoot false, so the caller must add the returned root to a
    // window or container itself.
    return (ActivityMottoEditBinding)inflateInternal(inflater, LayoutRes.activity_motto_edit, null, false, component);
  }
}
