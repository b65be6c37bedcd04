/*
 * Holds final references to the views of a camera layout: a CameraView, preview and switch
 * ImageViews, a take Button and two TypeButtons. A subclass sets each one once, after mapping it
 * from the inflated layout.
 */
package com.zenvaro.terence.sneaker.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.otaliastudios.cameraview.CameraView;
import com.callalin.wiget.TypeButton;

public abstract class ActivityCameraBinding extends ViewDataBinding {
  @NonNull
  public final TypeButton btnOK;

  @NonNull
  public final TypeButton btnReturn;

  @NonNull
  public final Button btnTake;

  @NonNull
  public final CameraView camera;

  @NonNull
  public final ImageView imagePreview;

  @NonNull
  public final ImageView imageSwitch;

  /**
   * Passes the component, root and observed-field count to ViewDataBinding, then stores each view.
   * A subclass must pass the views in this parameter order.
   */
  protected ActivityCameraBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TypeButton btnOK, TypeButton btnReturn, Button btnTake, CameraView camera,
      ImageView imagePreview, ImageView imageSwitch) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnOK = btnOK;
    this.btnReturn = btnReturn;
    this.btnTake = btnTake;
    this.camera = camera;
    this.imagePreview = imagePreview;
    this.imageSwitch = imageSwitch;
  }

}
