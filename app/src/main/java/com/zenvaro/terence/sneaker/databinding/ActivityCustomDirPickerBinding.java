/*
 * Holds final references to a RelativeLayout, a RecyclerView, a CustomTextView and the included
 * tool bar's binding. A subclass sets each one once through the protected constructor.
 */
package com.zenvaro.terence.sneaker.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.callalin.wiget.CustomTextView;

public abstract class ActivityCustomDirPickerBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final LayoutToolBarBinding toolBar;

  @NonNull
  public final CustomTextView tvPath;

  /**
   * rootLayout is a public field passed in like the other views, so callers can reach that
   * container directly.
   */
  protected ActivityCustomDirPickerBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RelativeLayout rootLayout, RecyclerView recyclerView,
      LayoutToolBarBinding toolBar, CustomTextView tvPath) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.recyclerView = recyclerView;
    this.toolBar = toolBar;
    this.tvPath = tvPath;
  }

}
