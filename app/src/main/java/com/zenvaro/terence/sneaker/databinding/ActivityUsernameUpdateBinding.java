/*
 * Holds the username-update screen's views as public final references for code that drives the
 * screen: two CircularProgressButtons, two AppCompatEditTexts, a back ImageView, a
 * TextInputLayout, a RelativeLayout tool bar and two CustomTextViews. A subclass locates the views
 * and passes them to the constructor, which stores each one once.
 */
package com.zenvaro.terence.sneaker.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputLayout;

public abstract class ActivityUsernameUpdateBinding extends ViewDataBinding {
    public final br.com.simplepass.loadingbutton.customViews.CircularProgressButton btnOk;
    public final br.com.simplepass.loadingbutton.customViews.CircularProgressButton btnSend;
    public final AppCompatEditText etCode;
    public final AppCompatEditText etNewAccount;
    public final ImageView ivBack;
    public final TextInputLayout layoutCode;
    /**
     * Here toolBar is a plain RelativeLayout, not a nested binding as it is in the other screens'
     * bindings.
     */
    public final RelativeLayout toolBar;
    public final com.callalin.wiget.CustomTextView tvHelp;
    public final com.callalin.wiget.CustomTextView tvText;

    /**
     * localFieldCount goes to ViewDataBinding and sets how many observable fields a subclass can
     * track. The view arguments are assigned to fields by name, so callers must keep this
     * parameter order.
     */
    protected ActivityUsernameUpdateBinding(Object bindingComponent, View root, int localFieldCount
        , br.com.simplepass.loadingbutton.customViews.CircularProgressButton btnOk
        , br.com.simplepass.loadingbutton.customViews.CircularProgressButton btnSend
        , AppCompatEditText etCode
        , AppCompatEditText etNewAccount
        , ImageView ivBack
        , TextInputLayout layoutCode
        , RelativeLayout toolBar
        , com.callalin.wiget.CustomTextView tvHelp
        , com.callalin.wiget.CustomTextView tvText
    ) {
        super(bindingComponent, root, localFieldCount);
        this.btnOk = btnOk;
        this.btnSend = btnSend;
        this.etCode = etCode;
        // The second AppCompatEditText passed to the constructor becomes etNewAccount; etCode is
        // the first.
        this.etNewAccount = etNewAccount;
        this.ivBack = ivBack;
        this.layoutCode = layoutCode;
        this.toolBar = toolBar;
        this.tvHelp = tvHelp;
        this.tvText = tvText;
    }
}
