/*
 * Wires an inflated camera screen to a CameraActivity: six views are looked up in source and
 * stored on the activity, and four of them also get click listeners. Each listener calls the same
 * onViewClicked(View) with the tapped view, so that method must tell the four apart by its
 * argument. unbind() drops every field and listener reference and must run at most once.
 */
package com.callalin.activities.camera;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.otaliastudios.cameraview.CameraView;
import com.callalin.wiget.TypeButton;
import app.resources.R;

import binding.ViewClickListener;
import binding.BindingUtils;

public class CameraActivity_ViewBinding implements Unbinder {
  private CameraActivity target;

  /**
   * These four views are held separately from the activity's fields so unbind() can reach them to
   * remove listeners.
   */
  private View imageSwitchView;

  private View btnReturnView;

  private View btnTakeView;

  private View btnOKView;

  @UiThread
  public CameraActivity_ViewBinding(final CameraActivity target, View source) {
    this.target = target;

    // Reused for each clickable view: found once, cast into the typed field, then kept for
    // listener removal.
    View view;
    // Like imagePreview below, cameraView gets no listener, so taps on it never reach
    // onViewClicked.
    target.cameraView = BindingUtils.findRequiredViewAsType(source, R.id.camera, "field 'cameraView'", CameraView.class);
    view = BindingUtils.findRequiredView(source, R.id.imageSwitch, "field 'imageSwitch' and method 'onViewClicked'");
    target.imageSwitch = BindingUtils.castView(view, R.id.imageSwitch, "field 'imageSwitch'", ImageView.class);
    imageSwitchView = view;
    // The listener captures the final target parameter, which keeps the activity reachable until
    // unbind() clears it.
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View s) {
        target.onViewClicked(s);
      }
    });
    target.imagePreview = BindingUtils.findRequiredViewAsType(source, R.id.imagePreview, "field 'imagePreview'", ImageView.class);
    view = BindingUtils.findRequiredView(source, R.id.btnReturn, "field 'btnReturn' and method 'onViewClicked'");
    target.btnReturn = BindingUtils.castView(view, R.id.btnReturn, "field 'btnReturn'", TypeButton.class);
    btnReturnView = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View s) {
        target.onViewClicked(s);
      }
    });
    view = BindingUtils.findRequiredView(source, R.id.btnTake, "field 'btnTake' and method 'onViewClicked'");
    target.btnTake = BindingUtils.castView(view, R.id.btnTake, "field 'btnTake'", Button.class);
    btnTakeView = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View s) {
        target.onViewClicked(s);
      }
    });
    view = BindingUtils.findRequiredView(source, R.id.btnOK, "field 'btnOK' and method 'onViewClicked'");
    target.btnOK = BindingUtils.castView(view, R.id.btnOK, "field 'btnOK'", TypeButton.class);
    btnOKView = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View s) {
        target.onViewClicked(s);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CameraActivity target = this.target;
    // A second unbind() fails here, because target was set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cameraView = null;
    target.imageSwitch = null;
    target.imagePreview = null;
    target.btnReturn = null;
    target.btnTake = null;
    target.btnOK = null;

    // Detaching listeners releases their captured activity reference; this runs after the null
    // check, so these view fields are still set.
    imageSwitchView.setOnClickListener(null);
    imageSwitchView = null;
    btnReturnView.setOnClickListener(null);
    btnReturnView = null;
    btnTakeView.setOnClickListener(null);
    btnTakeView = null;
    btnOKView.setOnClickListener(null);
    btnOKView = null;
  }
}
