package com.callalin.activities.result;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.callalin.wiget.CustomTextView;
import app.resources.R;

import binding.BindingUtils;
import binding.ViewClickListener;

public class OperateSuccessActivity_ViewBinding implements Unbinder {
  private OperateSuccessActivity target;

  /**
   * Kept, like `tvIKnowView`, only for removing the click listener in `unbind`.
   */
  private View toolbarTitleView;

  private View tvIKnowView;

  @UiThread
  public OperateSuccessActivity_ViewBinding(final OperateSuccessActivity target, View source) {
    this.target = target;

    View view;
    // The untyped lookup result stays in `view` after the cast so the same reference can be stored
    // for `unbind`.
    view = BindingUtils.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle' and method 'onViewClicked'");
    target.toolbarTitle = BindingUtils.castView(view, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    toolbarTitleView = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View v) {
        // Both listeners pass the clicked view, which is how the activity separates a title tap
        // from the button.
        target.onViewClicked(v);
      }
    });
    target.toolbar = BindingUtils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvHint = BindingUtils.findRequiredViewAsType(source, R.id.tv_hint, "field 'tvHint'", CustomTextView.class);
    target.tvDoNotDelete = BindingUtils.findRequiredViewAsType(source, R.id.tv_do_not_delete, "field 'tvDoNotDelete'", CustomTextView.class);
    view = BindingUtils.findRequiredView(source, R.id.tv_i_know, "field 'tvIKnow' and method 'onViewClicked'");
    target.tvIKnow = BindingUtils.castView(view, R.id.tv_i_know, "field 'tvIKnow'", Button.class);
    tvIKnowView = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Stored as a plain `View` with no type check, so any widget with this id is accepted.
    target.layoutAlert = BindingUtils.findRequiredView(source, R.id.layout_alert, "field 'layoutAlert'");
    // The back icon is bound without a click listener here, so this binding never sends it to
    // `onViewClicked`.
    target.ivBack = BindingUtils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.adContainer = BindingUtils.findRequiredViewAsType(source, R.id.adContainer, "field 'adContainer'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OperateSuccessActivity target = this.target;
    // A null target means the bindings are already cleared, so a second `unbind` fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarTitle = null;
    target.toolbar = null;
    target.tvHint = null;
    target.tvDoNotDelete = null;
    target.tvIKnow = null;
    target.layoutAlert = null;
    target.ivBack = null;
    target.adContainer = null;

    // Only the two views given listeners in the constructor need them removed; the other six
    // fields were just cleared on the activity.
    toolbarTitleView.setOnClickListener(null);
    toolbarTitleView = null;
    tvIKnowView.setOnClickListener(null);
    tvIKnowView = null;
  }
}
