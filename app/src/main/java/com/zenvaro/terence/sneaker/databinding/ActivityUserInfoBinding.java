package com.zenvaro.terence.sneaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import app.resources.LayoutRes;
import com.callalin.wiget.CircleImageView;

/**
 * Holds the profile editing screen's views: avatar and upload progress, account, nickname, gender, motto, birthday and report rows, and the toolbar include.
 */
public abstract class ActivityUserInfoBinding extends ViewDataBinding {
  @NonNull
  public final ImageView arrowBirthday;

  @NonNull
  public final ImageView arrowGender;

  @NonNull
  public final ImageView arrowMotto;

  @NonNull
  public final ImageView arrowNickname;

  @NonNull
  public final CircleImageView ivProfile;

  @NonNull
  public final FrameLayout layoutBirthday;

  @NonNull
  public final FrameLayout layoutGender;

  @NonNull
  public final ProgressBar pbProgressBar;

  @NonNull
  public final LayoutToolBarBinding toolBar;

  @NonNull
  public final TextView tvAccount;

  @NonNull
  public final TextView tvBirthday;

  @NonNull
  public final TextView tvBirthdayHint;

  @NonNull
  public final TextView tvChangeAccount;

  @NonNull
  public final TextView tvGender;

  @NonNull
  public final TextView tvMotto;

  @NonNull
  public final TextView tvNickname;

  @NonNull
  public final TextView tvReport;

  protected ActivityUserInfoBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView arrowBirthday, ImageView arrowGender, ImageView arrowMotto, ImageView arrowNickname, CircleImageView ivProfile, FrameLayout layoutBirthday, FrameLayout layoutGender, ProgressBar pbProgressBar, LayoutToolBarBinding toolBar, TextView tvAccount, TextView tvBirthday, TextView tvBirthdayHint, TextView tvChangeAccount, TextView tvGender, TextView tvMotto, TextView tvNickname, TextView tvReport) {
    super(_bindingComponent, _root, _localFieldCount);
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

  @NonNull
  public static ActivityUserInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityUserInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityUserInfoBinding>inflateInternal(inflater, LayoutRes.activity_user_info, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityUserInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityUserInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ActivityUserInfoBinding>inflateInternal(inflater, LayoutRes.activity_user_info, null, false, component);
  }

  public static ActivityUserInfoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Binds a view inflated from this layout (its root carries the layout tag).
   */
  public static ActivityUserInfoBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityUserInfoBinding)bind(component, view, LayoutRes.activity_user_info);
  }
}
