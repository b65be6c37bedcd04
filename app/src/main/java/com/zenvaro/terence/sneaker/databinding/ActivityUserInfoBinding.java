/*
 * Holds final references to the profile layout's views and to the nested toolbar binding, all set
 * once by the constructor from a subclass that maps them. The two inflate overloads go through
 * ViewDataBinding.inflateInternal with activity_user_info and no parent, using the default
 * component when none is given. No variables and no bind methods are declared.
 */
package com.zenvaro.terence.sneaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.callalin.wiget.CircleImageView;

import app.resources.LayoutRes;

/**
 * The profile page: avatar with upload progress, account, nickname, gender, motto and birthday
 * rows with their arrows, and the report text.
 */
public abstract class ActivityUserInfoBinding extends ViewDataBinding {
    public final ImageView arrowBirthday;

    public final ImageView arrowGender;

    public final ImageView arrowMotto;

    public final ImageView arrowNickname;

    /**
     * A custom view type from the app's own widget package, not a platform ImageView.
     */
    public final CircleImageView ivProfile;

    public final FrameLayout layoutBirthday;

    public final FrameLayout layoutGender;

    /**
     * Shown over the avatar while an upload runs.
     */
    public final ProgressBar pbProgressBar;

    /**
     * This is a nested binding, not a view; its views are reached through its own fields.
     */
    public final LayoutToolBarBinding toolBar;

    public final TextView tvAccount;

    public final TextView tvBirthday;

    public final TextView tvBirthdayHint;

    public final TextView tvChangeAccount;

    public final TextView tvGender;

    public final TextView tvMotto;

    public final TextView tvNickname;

    public final TextView tvReport;

    /**
     * Most parameters share a type, such as the four ImageViews and seven TextViews. If a subclass
     * passes two of them in the wrong order, the code still compiles but wires the wrong views, so
     * the order here must match the subclass exactly.
     */
    protected ActivityUserInfoBinding(Object bindingComponent, View root, int localFieldCount,
            ImageView arrowBirthday, ImageView arrowGender, ImageView arrowMotto,
            ImageView arrowNickname, CircleImageView ivProfile, FrameLayout layoutBirthday,
            FrameLayout layoutGender, ProgressBar pbProgressBar, LayoutToolBarBinding toolBar,
            TextView tvAccount, TextView tvBirthday, TextView tvBirthdayHint,
            TextView tvChangeAccount, TextView tvGender, TextView tvMotto, TextView tvNickname,
            TextView tvReport) {
        super(bindingComponent, root, localFieldCount);
        this.arrowBirthday = arrowBirthday;
        this.arrowGender = arrowGender;
        this.arrowMotto = arrowMotto;
        this.arrowNickname = arrowNickname;
        this.ivProfile = ivProfile;
        this.layoutBirthday = layoutBirthday;
        this.layoutGender = layoutGender;
        this.pbProgressBar = pbProgressBar;
        this.toolBar = toolBar;
        this.tvAccount = tvAccount;
        this.tvBirthday = tvBirthday;
        this.tvBirthdayHint = tvBirthdayHint;
        this.tvChangeAccount = tvChangeAccount;
        this.tvGender = tvGender;
        this.tvMotto = tvMotto;
        this.tvNickname = tvNickname;
        this.tvReport = tvReport;
    }

    public static ActivityUserInfoBinding inflate(LayoutInflater inflater) {
        // Uses the default component.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityUserInfoBinding inflate(LayoutInflater inflater, Object component) {
        // inflateInternal is called without a type argument here, hence the explicit cast. With a
        // null parent and false, the root is returned unattached.
        return (ActivityUserInfoBinding) ViewDataBinding.inflateInternal(inflater, LayoutRes.activity_user_info, null,
                false, component);
    }
}
