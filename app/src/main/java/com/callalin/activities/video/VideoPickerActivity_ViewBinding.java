/*
 * Binds eight views of VideoPickerActivity's layout to that activity's fields and sends clicks on
 * the back icon and the finish button to its onViewClicked. The other six views are looked up
 * without a listener. unbind nulls every field, removes both listeners, and throws if it runs a
 * second time.
 */
package com.callalin.activities.video;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.callalin.wiget.CustomRecyclerView;
import com.callalin.wiget.CustomTextView;
import app.resources.R;

import binding.ViewClickListener;
import binding.BindingUtils;

public class VideoPickerActivity_ViewBinding implements Unbinder {
  private VideoPickerActivity target;

  /**
   * Private copy of the back icon, named after its id iv_back, while the activity field is named
   * iconBack. unbind still needs this copy after iconBack has been nulled.
   */
  private View viewIvBack;

  private View viewTvFinish;

  @UiThread
  public VideoPickerActivity_ViewBinding(final VideoPickerActivity target, View source) {
    this.target = target;

    View view;
    view = BindingUtils.findRequiredView(source, R.id.iv_back, "field 'iconBack' and method 'onViewClicked'");
    target.iconBack = BindingUtils.castView(view, R.id.iv_back, "field 'iconBack'", ImageView.class);
    viewIvBack = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.tvTitle = BindingUtils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'tvTitle'", TextView.class);
    target.toolbar = BindingUtils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.gvImages = BindingUtils.findRequiredViewAsType(source, R.id.gv_images, "field 'gvImages'", CustomRecyclerView.class);
    target.tvState = BindingUtils.findRequiredViewAsType(source, R.id.tv_state, "field 'tvState'", CustomTextView.class);
    target.tvHint = BindingUtils.findRequiredViewAsType(source, R.id.tv_hint, "field 'tvHint'", CustomTextView.class);
    // The id tv_finish fills the Button field tvSwitch, and its copy is viewTvFinish. One name
    // follows the id and the other follows the field.
    view = BindingUtils.findRequiredView(source, R.id.tv_finish, "field 'tvSwitch' and method 'onViewClicked'");
    target.tvSwitch = BindingUtils.castView(view, R.id.tv_finish, "field 'tvSwitch'", Button.class);
    viewTvFinish = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // layoutAction is assigned the result of findRequiredView without a cast. Unlike the typed
    // lookups above, it is a plain view reference.
    target.layoutAction = BindingUtils.findRequiredView(source, R.id.layout_action, "field 'layoutAction'");
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoPickerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iconBack = null;
    target.tvTitle = null;
    target.toolbar = null;
    target.gvImages = null;
    target.tvState = null;
    target.tvHint = null;
    target.tvSwitch = null;
    target.layoutAction = null;

    // Only these two listeners exist, so the other six fields need nothing beyond the nulling
    // above.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewTvFinish.setOnClickListener(null);
    viewTvFinish = null;
  }
}
