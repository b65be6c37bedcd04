/*
 * Implements ViewBinding by returning the stored LinearLayout rootView from getRoot.
 */
package com.zenvaro.terence.sneaker.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class BottomSortMenuBinding implements ViewBinding {
  private LinearLayout rootView;

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

}
