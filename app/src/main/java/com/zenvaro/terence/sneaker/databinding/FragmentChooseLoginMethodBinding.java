/*
 * Declares the views of the login-method chooser layout, two sign-up rows and a login text, as
 * public final fields. It also holds two bound variables, the hosting LoginMethodFragment and a
 * LoginVm, which subclasses store through setFragment and setVm.
 */
package com.zenvaro.terence.sneaker.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.callalin.activities.login.LoginMethodFragment;
import com.callalin.activities.login.LoginVm;
import com.callalin.wiget.CustomTextView;

public abstract class FragmentChooseLoginMethodBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout googleSignUp;

  @NonNull
  public final RelativeLayout mailSignUp;

  @NonNull
  public final CustomTextView tvLogin;

  /**
   * Set through setFragment, and null until a caller provides one.
   */
  protected LoginMethodFragment mFragment;

  protected LoginVm mVm;

  protected FragmentChooseLoginMethodBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RelativeLayout googleSignUp, RelativeLayout mailSignUp,
      CustomTextView tvLogin) {
    super(_bindingComponent, _root, _localFieldCount);
    this.googleSignUp = googleSignUp;
    this.mailSignUp = mailSignUp;
    this.tvLogin = tvLogin;
  }

  public abstract void setFragment(@Nullable LoginMethodFragment fragment);

  public abstract void setVm(@Nullable LoginVm vm);
}
