/*
 * Wires six views of UpdateUsernameActivity's layout into that activity's fields and sends a click
 * on any of them to its onViewClicked method; unbind undoes both. The constructor looks up each
 * view in source by id, casts it to the field's type under the same id, and stores it twice: in
 * the activity field and in a private view* field. It then attaches a listener. unbind clears the
 * activity fields first, then uses the private copies to detach the listeners.
 */
package com.callalin.activities.user;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatEditText;

import br.com.simplepass.loadingbutton.customViews.CircularProgressButton;

import butterknife.Unbinder;

import com.callalin.wiget.CustomTextView;
import app.resources.R;

import binding.ViewClickListener;
import binding.BindingUtils;

public class UpdateUsernameActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, so a null here means the binding has already been released.
   */
  private UpdateUsernameActivity target;

  /**
   * Same view object as target.ivBack. unbind nulls the activity field before it removes
   * listeners, so it needs this separate reference. Every view* field below follows the same rule.
   */
  private View viewIvBack;

  private View viewEtNewAccount;

  private View viewBtnSend;

  private View viewEtCode;

  private View viewBtnOk;

  private View viewTvHelp;

  @UiThread
  public UpdateUsernameActivity_ViewBinding(final UpdateUsernameActivity target, View source) {
    this.target = target;

    View view;
    view = BindingUtils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = BindingUtils.castView(view, R.id.ivBack, "field 'ivBack'", ImageView.class);
    viewIvBack = view;
    // The anonymous listener captures target, so the view keeps the activity reachable until
    // unbind clears the listener. Each view gets its own listener, but each one passes the clicked
    // view to the same onViewClicked, which lets one handler serve all six.
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = BindingUtils.findRequiredView(source, R.id.etNewAccount, "field 'etNewAccount' and method 'onViewClicked'");
    target.etNewAccount = BindingUtils.castView(view, R.id.etNewAccount, "field 'etNewAccount'", AppCompatEditText.class);
    viewEtNewAccount = view;
    // The edit text has a click listener as well, so a tap on the input field also reaches
    // onViewClicked.
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = BindingUtils.findRequiredView(source, R.id.btnSend, "field 'btnSend' and method 'onViewClicked'");
    target.btnSend = BindingUtils.castView(view, R.id.btnSend, "field 'btnSend'", CircularProgressButton.class);
    viewBtnSend = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = BindingUtils.findRequiredView(source, R.id.etCode, "field 'etCode' and method 'onViewClicked'");
    target.etCode = BindingUtils.castView(view, R.id.etCode, "field 'etCode'", AppCompatEditText.class);
    viewEtCode = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = BindingUtils.findRequiredView(source, R.id.btnOk, "field 'btnOk' and method 'onViewClicked'");
    target.btnOk = BindingUtils.castView(view, R.id.btnOk, "field 'btnOk'", CircularProgressButton.class);
    viewBtnOk = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = BindingUtils.findRequiredView(source, R.id.tvHelp, "field 'tvHelp' and method 'onViewClicked'");
    target.tvHelp = BindingUtils.castView(view, R.id.tvHelp, "field 'tvHelp'", CustomTextView.class);
    viewTvHelp = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UpdateUsernameActivity target = this.target;
    // A second call finds target already null and throws, so each binding can be unbound once
    // only.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.etNewAccount = null;
    target.btnSend = null;
    target.etCode = null;
    target.btnOk = null;
    target.tvHelp = null;

    // This runs after the activity fields are nulled, so only the private copies can still reach
    // the views whose listeners must be removed.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewEtNewAccount.setOnClickListener(null);
    viewEtNewAccount = null;
    viewBtnSend.setOnClickListener(null);
    viewBtnSend = null;
    viewEtCode.setOnClickListener(null);
    viewEtCode = null;
    viewBtnOk.setOnClickListener(null);
    viewBtnOk = null;
    viewTvHelp.setOnClickListener(null);
    viewTvHelp = null;
  }
}
