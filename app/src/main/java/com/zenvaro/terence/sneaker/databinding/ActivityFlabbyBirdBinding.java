/*
 * Typed handles for the game screen layout, a custom game view and a button, assigned once by the
 * protected constructor from views the concrete binding has already cast; no inflate or bind
 * helpers are declared here.
 */
package com.zenvaro.terence.sneaker.databinding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.callalin.wiget.flappybird.FlabbyBirdView;

/**
 * Typed views for the disguise game screen: the bird and the entry button.
 */
public abstract class ActivityFlabbyBirdBinding extends ViewDataBinding {
  @NonNull
  public final FlabbyBirdView birdView;

  @NonNull
  public final Button btnEntry;

  protected ActivityFlabbyBirdBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FlabbyBirdView birdView, Button btnEntry) {
    super(_bindingComponent, _root, _localFieldCount);
    this.birdView = birdView;
    this.btnEntry = btnEntry;
  }
}
