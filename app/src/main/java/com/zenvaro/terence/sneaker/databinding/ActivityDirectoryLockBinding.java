package com.zenvaro.terence.sneaker.databinding;

import android.view.View;
import androidx.databinding.ViewDataBinding;
import com.callalin.wiget.CustomTextView;

/**
 * Typed access to the views of the album unlock screen: the album name and the included PIN pad
 * layout.
 */
public abstract class ActivityDirectoryLockBinding extends ViewDataBinding {
  public final CustomTextView directoryName;
  public final LayoutDirectoryLockBinding directoryLockLayout;

  protected ActivityDirectoryLockBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CustomTextView directoryName, LayoutDirectoryLockBinding directoryLockLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.directoryName = directoryName;
    this.directoryLockLayout = directoryLockLayout;
  }
}
