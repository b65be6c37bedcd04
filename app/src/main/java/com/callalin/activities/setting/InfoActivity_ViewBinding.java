/*
 * Binds InfoActivity's toolbar, back icon and title into its fields and sends clicks on the back
 * icon and the title to one onViewClicked(View). unbind reverses this. The constructor must run
 * first. unbind may run only once, since it clears target and throws on a second call.
 */
package com.callalin.activities.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import app.resources.R;

import binding.BindingUtils;
import binding.ViewClickListener;

public class InfoActivity_ViewBinding implements Unbinder {
  private InfoActivity target;

  private View viewIvBack;

  private View viewToolbarTitle;

  /**
   * The toolbar only gets a field. The two clickable views also get a listener, and their raw View
   * is stored so the listener can be removed later.
   */
  @UiThread
  public InfoActivity_ViewBinding(final InfoActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = BindingUtils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = BindingUtils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = BindingUtils.castRequiredView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    viewIvBack = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View v) {
        // The back icon and the title share this handler, so it receives the clicked View to tell
        // them apart.
        target.onViewClicked(v);
      }
    });
    view = BindingUtils.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle' and method 'onViewClicked'");
    target.toolbarTitle = BindingUtils.castRequiredView(view, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    viewToolbarTitle = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    InfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.ivBack = null;
    target.toolbarTitle = null;

    // Removing the listeners drops the anonymous objects, which hold the activity through the
    // captured constructor parameter.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewToolbarTitle.setOnClickListener(null);
    viewToolbarTitle = null;
  }
}
