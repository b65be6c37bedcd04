/*
 * Implements ViewBinding for a RelativeLayout-rooted image preview item, with getRoot returning
 * the stored rootView field.
 */
package com.zenvaro.terence.sneaker.databinding;

import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class ItemPreviewImageBinding implements ViewBinding {
  private RelativeLayout rootView;

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }
}
