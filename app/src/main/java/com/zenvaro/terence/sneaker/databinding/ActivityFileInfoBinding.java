/*
 * Holds the views of the file info screen: four row layouts for the current path, original path,
 * added time and created time, plus six text views for name, size, paths and times. It also offers
 * inflate helpers that create the screen from its layout resource.
 */
package com.zenvaro.terence.sneaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.resources.LayoutRes;

public abstract class ActivityFileInfoBinding extends ViewDataBinding {
  public final LinearLayout addTimeLayout;

  public final LinearLayout createTimeLayout;

  public final LinearLayout currentLayout;

  public final LinearLayout originalPathLayout;

  public final TextView addTimeText;

  public final TextView createdTimeText;

  public final TextView currentPathText;

  public final TextView fileNameText;

  public final TextView fileSizeText;

  public final TextView originalPathText;

  protected ActivityFileInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout addTimeLayout, LinearLayout createTimeLayout, LinearLayout currentLayout,
      LinearLayout originalPathLayout, TextView addTimeText, TextView createdTimeText,
      TextView currentPathText, TextView fileNameText, TextView fileSizeText,
      TextView originalPathText) {
    // The implementation supplies every view already cast to its type. The argument order here is
    // what the implementation must follow.
    super(_bindingComponent, _root, _localFieldCount);
    this.addTimeLayout = addTimeLayout;
    this.createTimeLayout = createTimeLayout;
    this.currentLayout = currentLayout;
    this.originalPathLayout = originalPathLayout;
    this.addTimeText = addTimeText;
    this.createdTimeText = createdTimeText;
    this.currentPathText = currentPathText;
    this.fileNameText = fileNameText;
    this.fileSizeText = fileSizeText;
    this.originalPathText = originalPathText;
  }

  public static ActivityFileInfoBinding inflate(LayoutInflater inflater) {
    // Uses the app-wide default binding component from DataBindingUtil.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityFileInfoBinding inflate(LayoutInflater inflater, Object component) {
    // Inflates with no parent and attachToParent false, so the caller must add the returned root
    // to a container. The cast holds only if the resource maps to this binding type.
    return (ActivityFileInfoBinding) ViewDataBinding.inflateInternal(inflater, LayoutRes.activity_file_info, null,
        false, component);
  }
}
