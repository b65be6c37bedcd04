/*
 * Gives the nickname editing screen a typed EditText and the toolbar include's binding, and
 * creates the layout through static inflate methods.
 */
package com.zenvaro.terence.sneaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.resources.LayoutRes;

public abstract class ActivityNicknameEditBinding extends ViewDataBinding {
  @NonNull
  public final EditText etNickname;

  @NonNull
  public final LayoutToolBarBinding layoutToolBar;

  /**
   * Receives the views already resolved by the subclass. _localFieldCount tells ViewDataBinding
   * how many observable fields to listen on.
   */
  protected ActivityNicknameEditBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText etNickname, LayoutToolBarBinding layoutToolBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.etNickname = etNickname;
    this.layoutToolBar = layoutToolBar;
  }

  @NonNull
  public static ActivityNicknameEditBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates using DataBindingUtil's default component.
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityNicknameEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates activity_nickname_edit with no parent and without attaching, leaving placement to
    // the caller.
    return (ActivityNicknameEditBinding)inflateInternal(inflater, LayoutRes.activity_nickname_edit, null, false, component);
  }
}
