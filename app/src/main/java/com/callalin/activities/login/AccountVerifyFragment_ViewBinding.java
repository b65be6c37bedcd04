/*
 * Binds the account verification fragment's views from the root view `source` into the fragment's
 * fields. Clicks on the back layout, the resend text and the help text all go to one
 * `onViewClicked(View)` method on the fragment, which tells them apart by the view passed in. The
 * constructor does every lookup and listener hookup in one pass. It keeps the three clickable
 * views in private fields so that `unbind` can later detach their listeners. After `unbind` the
 * target reference is null, and a second `unbind` throws.
 */
package com.callalin.activities.login;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.dalimao.corelibrary.VerificationCodeInput;
import com.callalin.wiget.CustomTextView;
import app.resources.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AccountVerifyFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment from construction until `unbind`, which sets it to null and later uses that
   * null to detect a repeated call.
   */
  private AccountVerifyFragment target;

  private View layoutBackView;

  private View tvResendView;

  private View tvHelpView;

  @UiThread
  public AccountVerifyFragment_ViewBinding(final AccountVerifyFragment target, View source) {
    this.target = target;

    View view;
    // Butter Knife's `findRequiredView` throws when the id is absent from `source`, naming the
    // field and method in its message, so a layout without `layout_back` fails here at bind time.
    view = Utils.findRequiredView(source, R.id.layout_back, "field 'layoutBack' and method 'onViewClicked'");
    target.layoutBack = Utils.castView(view, R.id.layout_back, "field 'layoutBack'", LinearLayout.class);
    layoutBackView = view;
    // `DebouncingOnClickListener` suppresses a rapid repeat click, so a double tap does not run
    // `onViewClicked` twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", CustomTextView.class);
    target.tvHint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'tvHint'", CustomTextView.class);
    target.verificationCodeInput = Utils.findRequiredViewAsType(source, R.id.verificationCodeInput, "field 'verificationCodeInput'", VerificationCodeInput.class);
    view = Utils.findRequiredView(source, R.id.tv_resend, "field 'tvReSend' and method 'onViewClicked'");
    target.tvReSend = Utils.castView(view, R.id.tv_resend, "field 'tvReSend'", CustomTextView.class);
    tvResendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The help text is only clickable and is assigned to no fragment field, so `unbind` has no
    // target field to clear for it.
    view = Utils.findRequiredView(source, R.id.tv_help, "method 'onViewClicked'");
    tvHelpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountVerifyFragment target = this.target;
    // Fails fast on a second `unbind` instead of dereferencing the view fields that the first call
    // already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutBack = null;
    target.tvTitle = null;
    target.tvHint = null;
    target.verificationCodeInput = null;
    target.tvReSend = null;

    // Removing each listener breaks the link from the view back to the fragment that runs through
    // the anonymous listener.
    layoutBackView.setOnClickListener(null);
    layoutBackView = null;
    tvResendView.setOnClickListener(null);
    tvResendView = null;
    tvHelpView.setOnClickListener(null);
    tvHelpView = null;
  }
}
