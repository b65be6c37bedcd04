package com.zenvaro.terence.sneaker.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * View binding of layout_mini_floppy, the small preview included in the disguise setting screen. It
 * has no views with ids, so it holds only its root.
 */
public final class LayoutMiniFloppyBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private LayoutMiniFloppyBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMiniFloppyBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new LayoutMiniFloppyBinding(rootView);
  }
}
