package com.zenvaro.terence.sneaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import app.resources.LayoutRes;

/**
 * Holds the user profile screen's views; the activity variable supplies the texts and click handlers.
 */
public abstract class ActivityUserProfileBinding extends ViewDataBinding {
  @Nullable
  protected com.callalin.activities.user.UserProfileActivity mActivity;

  @NonNull
  public final ImageView ivGender;

  @NonNull
  public final ImageView ivProfile;

  @NonNull
  public final TextView tvAge;

  @NonNull
  public final TextView tvMotto;

  @NonNull
  public final TextView tvNickname;

  @NonNull
  public final TextView tvReport;

  protected ActivityUserProfileBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView ivGender, ImageView ivProfile, TextView tvAge, TextView tvMotto, TextView tvNickname, TextView tvReport) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivGender = ivGender;
    this.ivProfile = ivProfile;
    this.tvAge = tvAge;
    this.tvMotto = tvMotto;
    this.tvNickname = tvNickname;
    this.tvReport = tvReport;
  }

  @NonNull
  public static ActivityUserProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityUserProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityUserProfileBinding>inflateInternal(inflater, LayoutRes.activity_user_profile, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityUserProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityUserProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ActivityUserProfileBinding>inflateInternal(inflater, LayoutRes.activity_user_profile, null, false, component);
  }

  public static ActivityUserProfileBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Binds a view inflated from this layout (its root carries the layout tag).
   */
  public static ActivityUserProfileBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityUserProfileBinding)bind(component, view, LayoutRes.activity_user_profile);
  }
  public abstract void setActivity(@Nullable com.callalin.activities.user.UserProfileActivity activity);

  @Nullable
  public com.callalin.activities.user.UserProfileActivity getActivity() {
    return mActivity;
  }
}
