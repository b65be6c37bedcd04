/*
 * Holds the public views of the disguise setting screen: a content layout, the included toolbar
 * binding and a switch. The implementation passes them in after mapping the inflated layout.
 */
package com.zenvaro.terence.sneaker.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.ViewDataBinding;

public abstract class ActivityDisguiseSettingBinding extends ViewDataBinding {
  public final LinearLayout contentLayout;

  public final LayoutToolBarBinding toolBar;

  public final SwitchCompat disguiseSwitch;

  protected ActivityDisguiseSettingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout contentLayout, LayoutToolBarBinding toolBar, SwitchCompat disguiseSwitch) {
    // _localFieldCount goes to the base class, which uses it to size the table of objects it
    // observes.
    super(_bindingComponent, _root, _localFieldCount);
    this.contentLayout = contentLayout;
    this.toolBar = toolBar;
    this.disguiseSwitch = disguiseSwitch;
  }
}
