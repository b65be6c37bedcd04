/*
 * Abstract data-binding class for the account deletion layout: it keeps final references to the
 * layout's views, passed in by the subclass, plus the view model and activity that the subclass
 * sets. Only setActivity is abstract here; ActivityAccountDeleteBindingImpl implements it and
 * routes clicks to the activity.
 */
package com.zenvaro.terence.sneaker.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import br.com.simplepass.loadingbutton.customViews.CircularProgressButton;

import com.dalimao.corelibrary.VerificationCodeInput;
import com.callalin.activities.user.UserDeleteActivity;
import com.callalin.activities.user.UserDeleteVm;
import com.callalin.wiget.CustomTextView;

public abstract class ActivityAccountDeleteBinding extends ViewDataBinding {

    // views
    public final EditText etCode;
    public final ImageView ivBack;
    public final LinearLayout layoutBack;
    public final CustomTextView tvGetCode;
    public final CustomTextView tvHint;
    public final CircularProgressButton btnSubmit;
    public final CustomTextView tvSubtitle;
    public final CustomTextView tvTitle;
    public final VerificationCodeInput verificationCodeInput;

    // variables
    protected UserDeleteVm viewModel;
    /**
     * Read by the subclass on each click; while it is null, clicks do nothing.
     */
    protected UserDeleteActivity activity;

    /**
     * _localFieldCount goes straight to ViewDataBinding; the subclass passes 0 as it observes no
     * fields.
     */
    protected ActivityAccountDeleteBinding(Object _bindingComponent, View _root, int _localFieldCount
            , EditText etCode, ImageView ivBack, LinearLayout layoutBack, CustomTextView tvGetCode
            , CustomTextView tvHint, CircularProgressButton btnSubmit, CustomTextView tvSubtitle
            , CustomTextView tvTitle, VerificationCodeInput verificationCodeInput
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.etCode = etCode;
        this.ivBack = ivBack;
        this.layoutBack = layoutBack;
        this.tvGetCode = tvGetCode;
        this.tvHint = tvHint;
        this.btnSubmit = btnSubmit;
        this.tvSubtitle = tvSubtitle;
        this.tvTitle = tvTitle;
        this.verificationCodeInput = verificationCodeInput;
    }

    /**
     * The subclass stores the activity, marks a dirty bit and requests a rebind.
     */
    public abstract void setActivity(UserDeleteActivity activity);
}
