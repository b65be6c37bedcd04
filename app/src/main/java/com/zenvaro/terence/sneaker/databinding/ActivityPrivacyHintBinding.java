/*
 * Declares the views and the activity variable of the privacy notice screen. The activity sits in
 * a protected field and is set only through the abstract setActivity, whose implementation also
 * requests a rebind.
 */
package com.zenvaro.terence.sneaker.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.callalin.activities.privacy.PrivacyHintActivity;

public abstract class ActivityPrivacyHintBinding extends ViewDataBinding {
  public final LinearLayout buttonLayout;

  public final TextView hintPermissionText;

  public final TextView readProtocolText;

  /**
   * The subclass reads this when a tap arrives; while it is null, taps do nothing.
   */
  protected PrivacyHintActivity activity;

  public final TextView thirdPartyText;

  protected ActivityPrivacyHintBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout buttonLayout, TextView hintPermissionText, TextView readProtocolText,
      TextView thirdPartyText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonLayout = buttonLayout;
    this.hintPermissionText = hintPermissionText;
    this.readProtocolText = readProtocolText;
    this.thirdPartyText = thirdPartyText;
  }

  public abstract void setActivity(PrivacyHintActivity cic);
}
