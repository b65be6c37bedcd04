/*
 * Declares the views of the email login layout as public final fields: an account field with a
 * send button, a code field with a verify button, and back, help and switch-login controls. It
 * also holds two bound variables, the hosting EmailLoginFragment and a LoginVm. The concrete
 * subclass sets the view fields in its constructor and implements setFragment and setVm to store
 * the variables.
 */
package com.zenvaro.terence.sneaker.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.databinding.ViewDataBinding;

import br.com.simplepass.loadingbutton.customViews.CircularProgressButton;

import com.google.android.material.textfield.TextInputLayout;
import com.callalin.activities.login.EmailLoginFragment;
import com.callalin.activities.login.LoginVm;
import com.callalin.wiget.CustomTextView;

public abstract class FragmentEmailLoginBinding extends ViewDataBinding {
  @NonNull
  public final CircularProgressButton btnSend;

  @NonNull
  public final CircularProgressButton btnVerify;

  @NonNull
  public final AppCompatAutoCompleteTextView etAccount;

  @NonNull
  public final AppCompatAutoCompleteTextView etCode;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TextInputLayout layoutCode;

  @NonNull
  public final LinearLayout layoutEmailLogin;

  @NonNull
  public final CustomTextView tvHelp;

  @NonNull
  public final CustomTextView tvSwitchLogin;

  /**
   * Stored by setFragment, and null until a caller sets it.
   */
  protected EmailLoginFragment mFragment;

  protected LoginVm mVm;

  /**
   * Parameters arrive in alphabetical field order, and the subclass maps each one from its own
   * slot number.
   */
  protected FragmentEmailLoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CircularProgressButton btnSend, CircularProgressButton btnVerify,
      AppCompatAutoCompleteTextView etAccount, AppCompatAutoCompleteTextView etCode, ImageView ivBack,
      TextInputLayout layoutCode, LinearLayout layoutEmailLogin, CustomTextView tvHelp,
      CustomTextView tvSwitchLogin) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnSend = btnSend;
    this.btnVerify = btnVerify;
    this.etAccount = etAccount;
    this.etCode = etCode;
    this.ivBack = ivBack;
    this.layoutCode = layoutCode;
    this.layoutEmailLogin = layoutEmailLogin;
    this.tvHelp = tvHelp;
    this.tvSwitchLogin = tvSwitchLogin;
  }

  public abstract void setFragment(@Nullable EmailLoginFragment fragment);

  public abstract void setVm(@Nullable LoginVm vm);
}
