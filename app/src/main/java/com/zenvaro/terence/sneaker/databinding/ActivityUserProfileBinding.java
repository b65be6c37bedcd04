/*
 * Gives typed access to the other-user profile layout: six views stored once by the constructor,
 * plus the activity variable. setActivity is left to the generated subclass, and getActivity
 * returns whatever that subclass last stored. No inflate or bind methods are declared in this
 * class.
 */
package com.zenvaro.terence.sneaker.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.callalin.activities.user.UserProfileActivity;

/**
 * Another user's profile: avatar, gender icon, nickname, age, motto and the report text, the
 * texts bound to the activity's ObservableFields.
 */
public abstract class ActivityUserProfileBinding extends ViewDataBinding {
    public final ImageView ivGender;

    public final ImageView ivProfile;

    public final TextView tvAge;

    public final TextView tvMotto;

    public final TextView tvNickname;

    public final TextView tvReport;

    /**
     * Stays null until the subclass's setActivity stores a value.
     */
    protected UserProfileActivity mActivity;

    /**
     * The view parameters must arrive in this order from the subclass's mapped bindings.
     */
    protected ActivityUserProfileBinding(Object bindingComponent, View root, int localFieldCount,
            ImageView ivGender, ImageView ivProfile, TextView tvAge, TextView tvMotto,
            TextView tvNickname, TextView tvReport) {
        super(bindingComponent, root, localFieldCount);
        this.ivGender = ivGender;
        this.ivProfile = ivProfile;
        this.tvAge = tvAge;
        this.tvMotto = tvMotto;
        this.tvNickname = tvNickname;
        this.tvReport = tvReport;
    }

    /**
     * Implemented in the generated subclass, which can also mark bindings dirty.
     */
    public abstract void setActivity(@Nullable UserProfileActivity activity);

    @Nullable
    public UserProfileActivity getActivity() {
        return mActivity;
    }
}
