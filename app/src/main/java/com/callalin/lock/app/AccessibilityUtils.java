/*
 * Sends a spoken accessibility announcement through a view, skipping the call when the view is
 * null.
 */
package com.callalin.lock.app;

import android.view.View;

public abstract class AccessibilityUtils
{
  public static void announce(View paramView, CharSequence paramCharSequence)
  {
    if (paramView == null) {
      return;
    }
    paramView.announceForAccessibility(paramCharSequence);
  }
}
