/*
 * View binding for a compact lock layout. bind finds a fingerprint ImageView and a LockPatternView
 * under the root and wraps them with the root, cast to RelativeLayout, for getRoot.
 */
package com.zenvaro.terence.sneaker.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callalin.lock.app.LockPatternView;

import app.resources.ViewIds;

public final class LayoutMiniLockBinding implements ViewBinding {
  private final RelativeLayout rootView;

  public final ImageView ivFingerPrint;

  public final LockPatternView plPattern;

  private LayoutMiniLockBinding(RelativeLayout rootView,
      ImageView ivFingerPrint, LockPatternView plPattern) {
    this.rootView = rootView;
    this.ivFingerPrint = ivFingerPrint;
    this.plPattern = plPattern;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static LayoutMiniLockBinding bind(View rootView) {
    int id;
    // Lookups run in order, and the first null breaks out with id left at that view's id, so the
    // thrown message names it.
    missingId: {
      id = ViewIds.iv_finger_print;
      ImageView ivFingerPrint = ViewBindings.findChildViewById(rootView, id);
      if (ivFingerPrint == null) {
        break missingId;
      }

      id = ViewIds.pl_pattern;
      LockPatternView plPattern = ViewBindings.findChildViewById(rootView, id);
      if (plPattern == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws ClassCastException.
      return new LayoutMiniLockBinding((RelativeLayout) rootView, ivFingerPrint, plPattern);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
