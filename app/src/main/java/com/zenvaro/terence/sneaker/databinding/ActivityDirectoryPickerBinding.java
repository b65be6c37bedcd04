/*
 * Holds the public views of the directory picker screen: a list, the root layout, the included
 * toolbar binding and a state text. The implementation class looks these up and supplies them
 * through the constructor.
 */
package com.zenvaro.terence.sneaker.databinding;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

import com.callalin.wiget.CustomTextView;

public abstract class ActivityDirectoryPickerBinding extends ViewDataBinding {
  public final ListView listView;

  public final RelativeLayout rootLayout;

  public final LayoutToolBarBinding toolBar;

  public final CustomTextView stateText;

  protected ActivityDirectoryPickerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ListView listView, RelativeLayout rootLayout, LayoutToolBarBinding toolBar,
      CustomTextView stateText) {
    // _localFieldCount is forwarded so the base class can size its table of observed objects.
    super(_bindingComponent, _root, _localFieldCount);
    this.listView = listView;
    this.rootLayout = rootLayout;
    this.toolBar = toolBar;
    this.stateText = stateText;
  }
}
