/*
 * Exposes an AppCompatImageButton as the root of a view binding, and getRoot returns the stored
 * rootView field as is.
 */
package com.zenvaro.terence.sneaker.databinding;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.viewbinding.ViewBinding;

public final class ButtonSortBinding implements ViewBinding {
  private AppCompatImageButton rootView;

  @Override
  public AppCompatImageButton getRoot() {
    return rootView;
  }
}
