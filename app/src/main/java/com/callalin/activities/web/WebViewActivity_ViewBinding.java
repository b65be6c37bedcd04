/*
 * Binds a WebViewActivity's web view and custom action bar fields to views in an inflated layout,
 * and clears them again. The constructor looks up both views straight away, and unbind may run
 * only once after that.
 */
package com.callalin.activities.web;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.callalin.wiget.CustomActionBar;
import app.resources.R;

import binding.BindingUtils;

public class WebViewActivity_ViewBinding implements Unbinder {
  private WebViewActivity target;

  @UiThread
  public WebViewActivity_ViewBinding(WebViewActivity target, View source) {
    this.target = target;

    target.webView = BindingUtils.findRequiredViewAsType(source, R.id.wv_web_view, "field 'webView'", WebView.class);
    target.mActionBar = BindingUtils.findRequiredViewAsType(source, R.id.action_bar, "field 'mActionBar'", CustomActionBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WebViewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before the fields are nulled, so a second unbind call fails the check
    // above instead of touching the activity again.
    this.target = null;

    target.webView = null;
    target.mActionBar = null;
  }
}
