/*
 * Wires the views of CheckCodeActivity's layout into its fields and sends clicks on four of them
 * to its onViewClicked(View). unbind undoes all of that. The constructor looks up each id under
 * the given source view and stores a typed reference on the target. For each clickable view it
 * also keeps the raw View in a private field, so unbind can detach the listener later. The
 * constructor must run first, and unbind only once, because a second call throws.
 */
package com.callalin.activities.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.callalin.wiget.CustomEditText;
import com.callalin.wiget.CustomTextView;
import app.resources.R;

import binding.BindingUtils;
import binding.ViewClickListener;

public class CheckCodeActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; unbind treats a null value as a sign it has
   * already run.
   */
  private CheckCodeActivity target;

  /**
   * Raw views that carry a click listener, held apart from the activity's fields so unbind can
   * still remove each listener after those fields are nulled.
   */
  private View viewToolbarTitle;

  private View viewTvSend;

  private View viewIvBack;

  private View viewTvNext;

  @UiThread
  public CheckCodeActivity_ViewBinding(final CheckCodeActivity target, View source) {
    this.target = target;

    // Reused for every clickable view: it is first found as a plain View, then cast into the
    // target field and kept for unbind.
    View view;
    target.toolbar = BindingUtils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.etMobile = BindingUtils.findRequiredViewAsType(source, R.id.et_mobile, "field 'etMobile'", CustomEditText.class);
    target.etCheckCode = BindingUtils.findRequiredViewAsType(source, R.id.et_check_code, "field 'etCheckCode'", CustomEditText.class);
    view = BindingUtils.findRequiredView(source, R.id.tv_send, "field 'tvSend' and method 'onViewClicked'");
    target.tvSend = BindingUtils.castRequiredView(view, R.id.tv_send, "field 'tvSend'", CustomTextView.class);
    viewTvSend = view;
    // The anonymous listener captures the final constructor parameter target, so it keeps the
    // activity reachable until unbind clears the listener.
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View v) {
        // All four views call this same handler, so onViewClicked must tell them apart by the View
        // it is given.
        target.onViewClicked(v);
      }
    });
    view = BindingUtils.findRequiredView(source, R.id.tv_next, "field 'tvNext' and method 'onViewClicked'");
    target.tvNext = BindingUtils.castRequiredView(view, R.id.tv_next, "field 'tvNext'", CustomTextView.class);
    viewTvNext = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = BindingUtils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = BindingUtils.castRequiredView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    viewIvBack = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View v) {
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
    CheckCodeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing this before anything else means a repeated unbind fails at the check above and
    // never touches the views a second time.
    this.target = null;

    target.toolbar = null;
    target.etMobile = null;
    target.etCheckCode = null;
    target.tvSend = null;
    target.tvNext = null;
    target.ivBack = null;
    target.toolbarTitle = null;

    // The listeners are reached through the stored raw views, because the matching activity fields
    // were set to null just above.
    viewTvSend.setOnClickListener(null);
    viewTvSend = null;
    viewTvNext.setOnClickListener(null);
    viewTvNext = null;
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewToolbarTitle.setOnClickListener(null);
    viewToolbarTitle = null;
  }
}
