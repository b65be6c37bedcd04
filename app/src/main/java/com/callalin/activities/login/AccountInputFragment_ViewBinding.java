/*
 * Fills the login fragment's view fields from its layout through ButterKnife's Utils helpers,
 * which look up a view by id and cast it to the field's type. The constructor runs first: it
 * stores the fragment and gives each click target a DebouncingOnClickListener, which drops a click
 * that comes too soon after the previous one and forwards the rest to onViewClicked. unbind must
 * come after it, exactly once, to clear the fields and detach those listeners. The kept View
 * fields are the state the two share.
 */
package com.callalin.activities.login;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textfield.TextInputLayout;
import com.callalin.wiget.CustomTextView;
import app.resources.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds ten fields and wires five click targets to onViewClicked. Those five views are kept so
 * their listeners can be detached on unbind.
 */
public class AccountInputFragment_ViewBinding implements Unbinder {
    /**
     * Only construction and unbind use this field. The listeners capture the final constructor
     * parameter instead, so they keep calling the fragment until they are detached.
     */
    private AccountInputFragment target;

    /**
     * Each holds the same view as its matching bound field, but typed as a plain View, so unbind
     * can still reach it after that field is nulled.
     */
    private View layoutBackView;
    private View tvNextView;
    private View tvSwitchLoginView;
    private View tvTermsView;
    private View tvPrivacyView;

    /**
     * findRequiredView fails with the given description when an id is missing from source, so the
     * layout must contain all ten ids.
     */
    @UiThread
    public AccountInputFragment_ViewBinding(final AccountInputFragment target, View source) {
        this.target = target;

        View view;
        // ivClose, tvTitle, etAccount, rlAccount and cbAgree are bound without a click listener.
        target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
        // Ids wired here must match the cases in onViewClicked, or the clicks fall through to its
        // default case.
        view = Utils.findRequiredView(source, R.id.layout_back, "field 'layoutBack' and method 'onViewClicked'");
        // castView checks that the view found for layout_back is a LinearLayout, and fails with
        // the field description when it is not.
        target.layoutBack = Utils.castView(view, R.id.layout_back, "field 'layoutBack'", LinearLayout.class);
        layoutBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", CustomTextView.class);
        target.etAccount = Utils.findRequiredViewAsType(source, R.id.et_account, "field 'etAccount'", AutoCompleteTextView.class);
        target.rlAccount = Utils.findRequiredViewAsType(source, R.id.rl_account, "field 'rlAccount'", TextInputLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_next, "field 'tvNext' and method 'onViewClicked'");
        target.tvNext = Utils.castView(view, R.id.tv_next, "field 'tvNext'", CustomTextView.class);
        tvNextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_switch_login, "field 'tvSwitchLogin' and method 'onViewClicked'");
        target.tvSwitchLogin = Utils.castView(view, R.id.tv_switch_login, "field 'tvSwitchLogin'", CustomTextView.class);
        tvSwitchLoginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.cbAgree = Utils.findRequiredViewAsType(source, R.id.cbAgree, "field 'cbAgree'", MaterialCheckBox.class);
        view = Utils.findRequiredView(source, R.id.tvTerms, "field 'tvTerms' and method 'onViewClicked'");
        target.tvTerms = Utils.castView(view, R.id.tvTerms, "field 'tvTerms'", TextView.class);
        tvTermsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvPrivacy, "field 'tvPrivacy' and method 'onViewClicked'");
        target.tvPrivacy = Utils.castView(view, R.id.tvPrivacy, "field 'tvPrivacy'", TextView.class);
        tvPrivacyView = view;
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
        // A local copy, so the fields below can still be cleared once this.target is nulled.
        AccountInputFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulled first, so a repeat unbind throws.
        this.target = null;

        // Clears each of the ten fields the constructor set. Fragment code that reads them after
        // this gets null.
        target.ivClose = null;
        target.layoutBack = null;
        target.tvTitle = null;
        target.etAccount = null;
        target.rlAccount = null;
        target.tvNext = null;
        target.tvSwitchLogin = null;
        target.cbAgree = null;
        target.tvTerms = null;
        target.tvPrivacy = null;

        // The listeners hold the fragment. Detaching them stops the views from keeping it
        // reachable.
        layoutBackView.setOnClickListener(null);
        // Nulled only after the listener is removed, so this binding drops its own reference too.
        layoutBackView = null;
        tvNextView.setOnClickListener(null);
        tvNextView = null;
        tvSwitchLoginView.setOnClickListener(null);
        tvSwitchLoginView = null;
        tvTermsView.setOnClickListener(null);
        tvTermsView = null;
        tvPrivacyView.setOnClickListener(null);
        tvPrivacyView = null;
    }
}
