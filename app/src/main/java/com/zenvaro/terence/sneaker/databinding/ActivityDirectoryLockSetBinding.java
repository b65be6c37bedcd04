package com.zenvaro.terence.sneaker.databinding;

import android.view.View;
import androidx.databinding.ViewDataBinding;
import com.callalin.wiget.CustomTextView;

/**
 * Typed access to the views of the album password setup screen: the album name, the included PIN
 * pad layout and the "draw again" text.
 */
public abstract class ActivityDirectoryLockSetBinding extends ViewDataBinding {
  public final CustomTextView directoryName;
  public final LayoutDirectoryLockBinding directoryLockLayout;
  public final CustomTextView tvRedraw;

  protected ActivityDirectoryLockSetBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CustomTextView directoryName, LayoutDirectoryLockBinding directoryLockLayout,
      CustomTextView tvRedraw) {
    super(_bindingComponent, _root, _localFieldCount);
    this.directoryName = directoryName;
    this.directoryLockLayout = directoryLockLayout;
    this.tvRedraw = tvRedraw;
  }
}
