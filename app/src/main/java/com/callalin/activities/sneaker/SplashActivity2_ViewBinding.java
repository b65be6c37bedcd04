/*
 * Fills SplashActivity2's nine view fields from the source hierarchy and routes clicks on
 * tvBuyPremium to the no-argument onViewClicked(). unbind nulls every one of those fields and
 * detaches that single listener. It also clears target, so a repeated call throws
 * IllegalStateException. Only tvBuyPremium needs its raw View kept, because it is the only view
 * given a listener.
 */
package com.callalin.activities.sneaker;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.callalin.wiget.CustomTextView;
import app.resources.R;

import binding.BindingUtils;
import binding.ViewClickListener;

public class SplashActivity2_ViewBinding implements Unbinder {
  private SplashActivity2 target;

  /**
   * Kept apart from target.tvBuyPremium so the listener can still be removed after unbind has
   * nulled that field.
   */
  private View viewTvBuyPremium;

  @UiThread
  public SplashActivity2_ViewBinding(final SplashActivity2 target, View source) {
    this.target = target;

    View view;
    target.tvAppName = BindingUtils.findRequiredViewAsType(source, R.id.tv_app_name, "field 'tvAppName'", CustomTextView.class);
    target.layoutAppName = BindingUtils.findRequiredViewAsType(source, R.id.layout_app_name, "field 'layoutAppName'", LinearLayout.class);
    target.tvTime = BindingUtils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", CustomTextView.class);
    target.ivLogo = BindingUtils.findRequiredViewAsType(source, R.id.ivLogo, "field 'ivLogo'", ImageView.class);
    target.appLogo = BindingUtils.findRequiredViewAsType(source, R.id.app_logo, "field 'appLogo'", ImageView.class);
    target.tvAppNameBig = BindingUtils.findRequiredViewAsType(source, R.id.tvAppNameBig, "field 'tvAppNameBig'", TextView.class);
    // Found untyped first so that the same View can be cast into the field, stored for unbind and
    // given the listener.
    view = BindingUtils.findRequiredView(source, R.id.tvBuyPremium, "field 'tvBuyPremium' and method 'onViewClicked'");
    target.tvBuyPremium = BindingUtils.castRequiredView(view, R.id.tvBuyPremium, "field 'tvBuyPremium'", TextView.class);
    viewTvBuyPremium = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View v) {
        // The handler takes no arguments, so the clicked View passed to doClick is dropped here.
        target.onViewClicked();
      }
    });
    target.tvAppSlogan = BindingUtils.findRequiredViewAsType(source, R.id.tvAppSlogan, "field 'tvAppSlogan'", TextView.class);
    // Looked up without a type argument, so layoutLogo is bound as a plain View rather than a
    // widget subclass.
    target.layoutLogo = BindingUtils.findRequiredView(source, R.id.layout_logo, "field 'layoutLogo'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashActivity2 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAppName = null;
    target.layoutAppName = null;
    target.tvTime = null;
    target.ivLogo = null;
    target.appLogo = null;
    target.tvAppNameBig = null;
    target.tvBuyPremium = null;
    target.tvAppSlogan = null;
    target.layoutLogo = null;

    // Clearing the listener releases the anonymous object, which captured the activity through the
    // final constructor parameter.
    viewTvBuyPremium.setOnClickListener(null);
    viewTvBuyPremium = null;
  }
}
