/*
 * Binds the SD card write permission screen's hint text, image and OK button into the activity.
 * Clicks on OK go to the activity's no-argument `onViewClicked()`. Only the button gets a
 * listener, so it is the one view kept here for `unbind` to detach.
 */
package com.callalin.activities.permission;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.callalin.wiget.CustomTextView;
import app.resources.R;

import binding.BindingUtils;
import binding.ViewClickListener;

public class RequestSdCardWritePermissionActivity_ViewBinding implements Unbinder {
  private RequestSdCardWritePermissionActivity target;

  /**
   * Kept only so `unbind` can remove the button's click listener.
   */
  private View btnOkView;

  @UiThread
  public RequestSdCardWritePermissionActivity_ViewBinding(final RequestSdCardWritePermissionActivity target,
      View source) {
    this.target = target;

    View view;
    target.tvHint = BindingUtils.findRequiredViewAsType(source, R.id.tv_hint, "field 'tvHint'", CustomTextView.class);
    target.ivImage = BindingUtils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", ImageView.class);
    view = BindingUtils.findRequiredView(source, R.id.btn_ok, "field 'btnOk' and method 'onViewClicked'");
    target.btnOk = BindingUtils.castView(view, R.id.btn_ok, "field 'btnOk'", Button.class);
    btnOkView = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View v) {
        // Takes no view argument, since this is the only view wired to the handler.
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RequestSdCardWritePermissionActivity target = this.target;
    // `unbind` may run once; a null target means the bindings were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvHint = null;
    target.ivImage = null;
    target.btnOk = null;

    // Dropping the listener releases the anonymous listener's hold on the activity.
    btnOkView.setOnClickListener(null);
    btnOkView = null;
  }
}
