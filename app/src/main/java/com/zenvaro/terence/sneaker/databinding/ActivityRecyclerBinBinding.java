/*
 * Holds references to the recycle bin screen's eleven bound members: ten views and the binding of
 * an embedded toolbar layout. The subclass resolves them and passes them to the constructor. All
 * are final, so they stay fixed for the life of the binding.
 */
package com.zenvaro.terence.sneaker.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.callalin.wiget.CustomTextView;

public abstract class ActivityRecyclerBinBinding extends ViewDataBinding {
  public final MaterialCheckBox selectAllCheckBox;

  public final ImageButton exitEditButton;

  public final ImageView deleteIcon;

  public final ImageView recoverIcon;

  public final RelativeLayout actionLayout;

  public final LinearLayout contentLayout;

  public final RelativeLayout hintLayout;

  public final RecyclerView recyclerView;

  /**
   * A nested binding, so its views are reached through it and the subclass drives its refreshes.
   */
  public final LayoutToolBarBinding toolBarBinding;

  public final CustomTextView countText;

  public final CustomTextView stateText;

  /**
   * Parameter order must match the subclass's casts. Neighbours that share a type, such as the two
   * ImageViews or the two CustomTextViews, would compile if swapped and silently land in the wrong
   * fields.
   */
  protected ActivityRecyclerBinBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialCheckBox selectAllCheckBox, ImageButton exitEditButton, ImageView deleteIcon,
      ImageView recoverIcon, RelativeLayout actionLayout, LinearLayout contentLayout,
      RelativeLayout hintLayout, RecyclerView recyclerView, LayoutToolBarBinding toolBarBinding,
      CustomTextView countText, CustomTextView stateText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.selectAllCheckBox = selectAllCheckBox;
    this.exitEditButton = exitEditButton;
    this.deleteIcon = deleteIcon;
    this.recoverIcon = recoverIcon;
    this.actionLayout = actionLayout;
    this.contentLayout = contentLayout;
    this.hintLayout = hintLayout;
    this.recyclerView = recyclerView;
    this.toolBarBinding = toolBarBinding;
    this.countText = countText;
    this.stateText = stateText;
  }
}
