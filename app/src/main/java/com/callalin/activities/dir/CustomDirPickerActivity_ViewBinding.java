/*
 * Looks up six views in source and stores them on a CustomDirPickerActivity, with no click
 * handling; unbind() nulls those fields once.
 */
package com.callalin.activities.dir;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import app.resources.R;

import binding.BindingUtils;

public class CustomDirPickerActivity_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and the first unbind() call, so it doubles as the
   * already-unbound flag.
   */
  private CustomDirPickerActivity target;

  @UiThread
  public CustomDirPickerActivity_ViewBinding(CustomDirPickerActivity target, View source) {
    this.target = target;

    target.ivBack = BindingUtils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvTitle = BindingUtils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'tvTitle'", TextView.class);
    target.toolbar = BindingUtils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.rvDirectory = BindingUtils.findRequiredViewAsType(source, R.id.rv_directory, "field 'rvDirectory'", RecyclerView.class);
    // No class argument is passed for rootView, so the activity field receives a plain View.
    target.rootView = BindingUtils.findRequiredView(source, R.id.rootView, "field 'rootView'");
    target.tvState = BindingUtils.findRequiredViewAsType(source, R.id.tv_state, "field 'tvState'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomDirPickerActivity target = this.target;
    // Calling unbind() twice throws here; nothing else needs cleanup, since no listeners were set.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvTitle = null;
    target.toolbar = null;
    target.rvDirectory = null;
    target.rootView = null;
    target.tvState = null;
  }
}
