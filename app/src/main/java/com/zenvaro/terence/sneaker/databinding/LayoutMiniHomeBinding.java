package com.zenvaro.terence.sneaker.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * View binding of layout_mini_home, the small preview included in the disguise setting screen. It
 * has no views with ids, so it holds only its root.
 */
public final class LayoutMiniHomeBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private LayoutMiniHomeBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMiniHomeBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new LayoutMiniHomeBinding(rootView);
  }
}
