/*
 * Implements ViewBinding for a LinearLayout-rooted menu item, with getRoot returning the stored
 * rootView field.
 */
package com.zenvaro.terence.sneaker.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class ItemFabMenuBinding implements ViewBinding {
  private LinearLayout rootView;

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }
}
