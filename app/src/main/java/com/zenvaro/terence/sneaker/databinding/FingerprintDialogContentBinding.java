/*
 * Holds the views of the fingerprint dialog's content layout as public final fields: a
 * RelativeLayout root, a description text, an icon and a status text. The concrete subclass's
 * constructor sets each field once.
 */
package com.zenvaro.terence.sneaker.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class FingerprintDialogContentBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final TextView description;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView status;

  /**
   * _localFieldCount is the number of observable fields that ViewDataBinding tracks for this
   * binding.
   */
  protected FingerprintDialogContentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RelativeLayout root, TextView description, ImageView icon,
      TextView status) {
    super(_bindingComponent, _root, _localFieldCount);
    this.root = root;
    this.description = description;
    this.icon = icon;
    this.status = status;
  }
}
