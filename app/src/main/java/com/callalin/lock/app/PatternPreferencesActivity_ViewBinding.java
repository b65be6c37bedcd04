/*
 * Binds a PatternPreferencesActivity's back icon, toolbar title and toolbar to views in its
 * layout, and routes clicks on the first two to the activity's onViewClicked. The two clickable
 * views are also kept in this object's own fields, because unbind nulls the activity's fields
 * first and still has to detach their listeners afterwards. unbind can run only once; a second
 * call throws IllegalStateException.
 */
package com.callalin.lock.app;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import app.resources.R;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class PatternPreferencesActivity_ViewBinding implements Unbinder {
  private PatternPreferencesActivity target;

  private View ivBackView;

  private View toolbarTitleView;

  @UiThread
  public PatternPreferencesActivity_ViewBinding(PatternPreferencesActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    // Kept here rather than read back from target.ivBack, which unbind clears before removing the
    // listener.
    ivBackView = view;
    ((View)view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle' and method 'onViewClicked'");
    target.toolbarTitle = Utils.castView(view, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    toolbarTitleView = view;
    ((View)view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The toolbar only gets a field; it has no click listener.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PatternPreferencesActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.toolbarTitle = null;
    target.toolbar = null;

    // Removing the listeners drops the anonymous classes, which hold a reference to the activity.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    toolbarTitleView.setOnClickListener(null);
    toolbarTitleView = null;
  }
}
