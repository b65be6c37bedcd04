/*
 * Exposes the views of the permission request screen and provides static inflate entry points. The
 * constructor stores ten views in final fields. The inflate overloads end in inflateInternal with
 * no parent and no attachment. The cast assumes the inflated layout resolves to this binding type.
 */
package com.zenvaro.terence.sneaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.callalin.wiget.CustomTextView;

import app.resources.LayoutRes;

public abstract class ActivityRequestPermissionBinding extends ViewDataBinding {
  public final TextView exitButton;

  public final Button grantButton;

  public final MaterialCheckBox agreeCheckBox;

  public final ImageView sdCardIcon;

  public final LinearLayout protocolLayout;

  public final CustomTextView permissionHintText;

  public final TextView privacyLinkText;

  public final TextView termsLinkText;

  public final CustomTextView titleText;

  public final CustomTextView whyText;

  /**
   * The subclass passes the views in exactly this order. Neighbours that share a type, such as
   * TextView or CustomTextView, would compile if reordered and silently swap fields.
   */
  protected ActivityRequestPermissionBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView exitButton, Button grantButton, MaterialCheckBox agreeCheckBox,
      ImageView sdCardIcon, LinearLayout protocolLayout, CustomTextView permissionHintText,
      TextView privacyLinkText, TextView termsLinkText, CustomTextView titleText,
      CustomTextView whyText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.exitButton = exitButton;
    this.grantButton = grantButton;
    this.agreeCheckBox = agreeCheckBox;
    this.sdCardIcon = sdCardIcon;
    this.protocolLayout = protocolLayout;
    this.permissionHintText = permissionHintText;
    this.privacyLinkText = privacyLinkText;
    this.termsLinkText = termsLinkText;
    this.titleText = titleText;
    this.whyText = whyText;
  }

  /**
   * Delegates with the default binding component so callers need not supply one.
   */
  public static ActivityRequestPermissionBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates the layout; the binding component is passed as a plain Object.
   * @param inflater The LayoutInflater used to inflate the view.
   * @param component The DataBindingComponent to use.
   * @return The ViewDataBinding.
   */
  public static ActivityRequestPermissionBinding inflate(LayoutInflater inflater,
      Object component) {
    // Inflated detached from any parent; the caller attaches the root, for example through
    // setContentView(binding.getRoot()).
    return (ActivityRequestPermissionBinding)ViewDataBinding.<ActivityRequestPermissionBinding>inflateInternal(inflater, LayoutRes.activity_request_permission, null, false, component);
  }
}
