/*
 * Binds the recycle bin screen's toolbar, selection controls, list, hint and action views into the
 * activity's fields. Clicks from five of them go to one `onViewClicked(View)` method on the
 * activity: the toolbar title, the exit-edit button, and the recover, delete and back icons. Each
 * clickable view is also stored in a private field here so `unbind` can remove its listener; the
 * other bound views only need their activity fields cleared. The constructor runs on the UI thread
 * against an already inflated `source`. `unbind` may be called only once, since it nulls the
 * target.
 */
package com.callalin.activities.recylerbin;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.callalin.wiget.CustomTextView;
import app.resources.R;

import binding.BindingUtils;
import binding.ViewClickListener;

public class RecyclerBinActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until `unbind`, which uses null here to detect a repeated call.
   */
  private RecyclerBinActivity target;

  /**
   * This and the four `View` fields below exist only so `unbind` can detach the click listeners
   * set in the constructor.
   */
  private View toolbarTitleView;

  private View ibExitEditView;

  private View ivRecoverView;

  private View ivDeleteView;

  private View ivBackView;

  @UiThread
  public RecyclerBinActivity_ViewBinding(final RecyclerBinActivity target, View source) {
    this.target = target;

    // Reused temporary for each view that is both stored in an activity field and given a click
    // listener.
    View view;
    view = BindingUtils.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle' and method 'onViewClicked'");
    target.toolbarTitle = BindingUtils.castView(view, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    toolbarTitleView = view;
    // All five listeners call the same activity method and pass the clicked view, so the activity
    // must branch on that view to tell the actions apart.
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.toolbar = BindingUtils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = BindingUtils.findRequiredView(source, R.id.ib_exit_edit, "field 'ibExitEdit' and method 'onViewClicked'");
    target.ibExitEdit = BindingUtils.castView(view, R.id.ib_exit_edit, "field 'ibExitEdit'", ImageButton.class);
    ibExitEditView = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Bound without a listener: the count text, the select-all checkbox, the hint layout and the
    // list, plus the action layout and state text further down.
    target.tvCount = BindingUtils.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", CustomTextView.class);
    target.cbSelectAll = BindingUtils.findRequiredViewAsType(source, R.id.cb_select_all, "field 'cbSelectAll'", MaterialCheckBox.class);
    target.layoutHint = BindingUtils.findRequiredViewAsType(source, R.id.layout_hint, "field 'layoutHint'", RelativeLayout.class);
    target.recyclerView = BindingUtils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    view = BindingUtils.findRequiredView(source, R.id.iv_recover, "field 'ivRecover' and method 'onViewClicked'");
    target.ivRecover = BindingUtils.castView(view, R.id.iv_recover, "field 'ivRecover'", ImageView.class);
    ivRecoverView = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = BindingUtils.findRequiredView(source, R.id.iv_delete, "field 'ivDelete' and method 'onViewClicked'");
    target.ivDelete = BindingUtils.castView(view, R.id.iv_delete, "field 'ivDelete'", ImageView.class);
    ivDeleteView = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.layoutAction = BindingUtils.findRequiredViewAsType(source, R.id.layout_action, "field 'layoutAction'", RelativeLayout.class);
    view = BindingUtils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = BindingUtils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // `tvState` is the last lookup, so a missing `tv_state` id fails the bind only after all
    // earlier listeners are already attached.
    target.tvState = BindingUtils.findRequiredViewAsType(source, R.id.tv_state, "field 'tvState'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecyclerBinActivity target = this.target;
    // A second call throws instead of dereferencing view fields that the first call already set to
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing all twelve fields lets the activity drop its references to the view tree once
    // unbound.
    target.toolbarTitle = null;
    target.toolbar = null;
    target.ibExitEdit = null;
    target.tvCount = null;
    target.cbSelectAll = null;
    target.layoutHint = null;
    target.recyclerView = null;
    target.ivRecover = null;
    target.ivDelete = null;
    target.layoutAction = null;
    target.ivBack = null;
    target.tvState = null;

    // Removing each listener breaks the link from the view back to the activity that runs through
    // the anonymous listener.
    toolbarTitleView.setOnClickListener(null);
    toolbarTitleView = null;
    ibExitEditView.setOnClickListener(null);
    ibExitEditView = null;
    ivRecoverView.setOnClickListener(null);
    ivRecoverView = null;
    ivDeleteView.setOnClickListener(null);
    ivDeleteView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
