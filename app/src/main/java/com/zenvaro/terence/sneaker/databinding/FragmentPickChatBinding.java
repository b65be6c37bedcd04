/*
 * Exposes a RelativeLayout as the root of a view binding, which getRoot returns through the
 * ViewBinding interface.
 */
package com.zenvaro.terence.sneaker.databinding;

import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class FragmentPickChatBinding implements ViewBinding {
  private RelativeLayout rootView;

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }
}
