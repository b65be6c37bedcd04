/*
 * Binds SplashActivity's app-name text, its layout, the time text and the logo, and routes clicks
 * on the time text to the no-argument onViewClicked(). unbind nulls the four fields and detaches
 * the listener. Calling it a second time throws IllegalStateException, because target is cleared
 * first.
 */
package com.callalin.activities.sneaker;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.callalin.wiget.CustomTextView;
import app.resources.R;

import binding.BindingUtils;
import binding.ViewClickListener;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  private View viewTvTime;

  @UiThread
  public SplashActivity_ViewBinding(final SplashActivity target, View source) {
    this.target = target;

    View view;
    target.tvAppName = BindingUtils.findRequiredViewAsType(source, R.id.tv_app_name, "field 'tvAppName'", CustomTextView.class);
    target.layoutAppName = BindingUtils.findRequiredViewAsType(source, R.id.layout_app_name, "field 'layoutAppName'", LinearLayout.class);
    // Clickable views are found untyped first, so the same View can be cast for the field, stored
    // in viewTvTime and given the listener.
    view = BindingUtils.findRequiredView(source, R.id.tv_time, "field 'tvTime' and method 'onViewClicked'");
    target.tvTime = BindingUtils.castRequiredView(view, R.id.tv_time, "field 'tvTime'", CustomTextView.class);
    viewTvTime = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View v) {
        // The clicked View is not passed on, because the handler takes no arguments.
        target.onViewClicked();
      }
    });
    target.ivLogo = BindingUtils.findRequiredViewAsType(source, R.id.ivLogo, "field 'ivLogo'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAppName = null;
    target.layoutAppName = null;
    target.tvTime = null;
    target.ivLogo = null;

    // The stored raw view is needed here because target.tvTime was nulled just above.
    viewTvTime.setOnClickListener(null);
    viewTvTime = null;
  }
}
