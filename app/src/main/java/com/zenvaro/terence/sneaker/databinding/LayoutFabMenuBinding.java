/*
 * View binding for a floating-action-button menu. bind looks up the main FloatingActionButton and
 * the menu-item LinearLayout under the given root, then wraps them together with the root. The
 * root is exposed both through getRoot and as the container field.
 */
package com.zenvaro.terence.sneaker.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.resources.ViewIds;

public final class LayoutFabMenuBinding implements ViewBinding {
  private final RelativeLayout rootView;

  public final FloatingActionButton fabMain;

  public final RelativeLayout container;

  public final LinearLayout layoutMenuItems;

  private LayoutFabMenuBinding(RelativeLayout rootView,
      FloatingActionButton fabMain, RelativeLayout container,
      LinearLayout layoutMenuItems) {
    this.rootView = rootView;
    this.fabMain = fabMain;
    this.container = container;
    this.layoutMenuItems = layoutMenuItems;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static LayoutFabMenuBinding bind(View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id still holding the id just searched, so
    // the error below names the first missing view.
    missingId: {
      id = ViewIds.fab_main;
      FloatingActionButton fabMain = ViewBindings.findChildViewById(rootView, id);
      if (fabMain == null) {
        break missingId;
      }

      // The root itself serves as the container, so bind requires a RelativeLayout root; any other
      // type throws ClassCastException here.
      RelativeLayout container = (RelativeLayout) rootView;
      id = ViewIds.layout_menu_items;
      LinearLayout layoutMenuItems = ViewBindings.findChildViewById(rootView, id);
      if (layoutMenuItems == null) {
        break missingId;
      }

      return new LayoutFabMenuBinding((RelativeLayout) rootView, fabMain, container,
          layoutMenuItems);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
