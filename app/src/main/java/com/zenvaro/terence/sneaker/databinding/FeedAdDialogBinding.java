/*
 * Exposes a LinearLayout as the root of a view binding, which getRoot hands back unchanged.
 */
package com.zenvaro.terence.sneaker.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class FeedAdDialogBinding implements ViewBinding {
  private LinearLayout rootView;

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }
}
