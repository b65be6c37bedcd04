/*
 * Connects an inflated ad layout to an IntermediateAdActivity's fields and routes taps on
 * tvBuyPremium to its no-argument onViewClicked(). The constructor does every lookup up front, and
 * unbind() later nulls the fields and detaches the listener; it may run only once per instance.
 */
package com.callalin.activities.ad;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import app.resources.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class IntermediateAdActivity_ViewBinding implements Unbinder {
  private IntermediateAdActivity target;

  /**
   * Held apart from the activity's field so unbind() can still detach the listener after that
   * field is nulled.
   */
  private View tvBuyPremiumView;

  @UiThread
  public IntermediateAdActivity_ViewBinding(final IntermediateAdActivity target, View source) {
    this.target = target;

    View view;
    target.splashContainer = Utils.findRequiredViewAsType(source, R.id.splash_container, "field 'splashContainer'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.tvBuyPremium, "field 'tvBuyPremium' and method 'onViewClicked'");
    target.tvBuyPremium = Utils.castView(view, R.id.tvBuyPremium, "field 'tvBuyPremium'", TextView.class);
    tvBuyPremiumView = view;
    // DebouncingOnClickListener ignores a click that arrives before the previous one's reset has
    // run on the main thread, so a fast double tap calls onViewClicked() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View s) {
        target.onViewClicked();
      }
    });
    target.splashMain = Utils.findRequiredViewAsType(source, R.id.splash_main, "field 'splashMain'", RelativeLayout.class);
    target.ivLogo = Utils.findRequiredViewAsType(source, R.id.ivLogo, "field 'ivLogo'", ImageView.class);
    target.layoutAppName = Utils.findRequiredViewAsType(source, R.id.layout_app_name, "field 'layoutAppName'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IntermediateAdActivity target = this.target;
    // Clearing target first makes a second unbind() throw here instead of reaching the
    // already-nulled tvBuyPremiumView.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.splashContainer = null;
    target.tvBuyPremium = null;
    target.splashMain = null;
    target.ivLogo = null;
    target.layoutAppName = null;

    // The anonymous listener captures the final target parameter, so removing it drops the view's
    // hold on the activity.
    tvBuyPremiumView.setOnClickListener(null);
    tvBuyPremiumView = null;
  }
}
