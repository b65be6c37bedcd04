/*
 * Binds a DirectoryDetailActivity to its inflated layout: twenty views found in source go into
 * activity fields, and eight views get click listeners that all forward the tapped view to one
 * onViewClicked(View). Seven of the clickable views are also activity fields, while ivEdit is
 * clickable only. The constructor must finish before the activity uses these fields. unbind()
 * reverses both the field assignments and the listeners, and throws if called a second time.
 */
package com.callalin.activities.dir;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.nightonke.boommenu.BoomMenuButton;
import com.callalin.wiget.CustomTextView;
import app.resources.R;

import binding.ViewClickListener;
import binding.BindingUtils;

public class DirectoryDetailActivity_ViewBinding implements Unbinder {
  /**
   * Doubles as the bound/unbound flag: set in the constructor, nulled at the start of unbind().
   */
  private DirectoryDetailActivity target;

  /**
   * The eight ...View fields keep each clickable view reachable from this object alone. That lets
   * unbind() remove listeners without the activity's fields, which it nulls first; ivEditView is
   * the only handle to ivEdit in this class.
   */
  private View ibExitEditView;

  private View tvDeleteView;

  private View tvUnlockView;

  private View tvMoveView;

  private View ivShareView;

  private View ivBackView;

  private View ivCloudView;

  private View ivEditView;

  @UiThread
  public DirectoryDetailActivity_ViewBinding(final DirectoryDetailActivity target, View source) {
    this.target = target;

    // One local reused for every clickable view: looked up by id, cast into the activity's typed
    // field, saved for unbind(), then given its listener.
    View view;
    target.recyclerView = BindingUtils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.expandedImage = BindingUtils.findRequiredViewAsType(source, R.id.expandedImage, "field 'expandedImage'", ImageView.class);
    target.toolbar = BindingUtils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarLayout = BindingUtils.findRequiredViewAsType(source, R.id.toolbarLayout, "field 'toolbarLayout'", CollapsingToolbarLayout.class);
    target.appBar = BindingUtils.findRequiredViewAsType(source, R.id.appBar, "field 'appBar'", AppBarLayout.class);
    target.bmb = BindingUtils.findRequiredViewAsType(source, R.id.bmb, "field 'bmb'", BoomMenuButton.class);
    view = BindingUtils.findRequiredView(source, R.id.ibExitEdit, "field 'ibExitEdit' and method 'onViewClicked'");
    target.ibExitEdit = BindingUtils.castView(view, R.id.ibExitEdit, "field 'ibExitEdit'", ImageButton.class);
    ibExitEditView = view;
    // Each anonymous listener captures the final target parameter and passes s, the clicked view,
    // so onViewClicked must branch on which of the eight views fired.
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View s) {
        target.onViewClicked(s);
      }
    });
    target.tvCount = BindingUtils.findRequiredViewAsType(source, R.id.tvCount, "field 'tvCount'", CustomTextView.class);
    target.layoutHint = BindingUtils.findRequiredViewAsType(source, R.id.layoutHint, "field 'layoutHint'", RelativeLayout.class);
    view = BindingUtils.findRequiredView(source, R.id.tvUnlock, "field 'tvUnlock' and method 'onViewClicked'");
    target.tvUnlock = BindingUtils.castView(view, R.id.tvUnlock, "field 'tvUnlock'", TextView.class);
    tvUnlockView = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View s) {
        target.onViewClicked(s);
      }
    });
    view = BindingUtils.findRequiredView(source, R.id.tvMove, "field 'tvMove' and method 'onViewClicked'");
    target.tvMove = BindingUtils.castView(view, R.id.tvMove, "field 'tvMove'", TextView.class);
    tvMoveView = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View s) {
        target.onViewClicked(s);
      }
    });
    // tvDelete is bound after tvMove although its saved-view field is declared earlier; binding
    // order follows these calls, not field order.
    view = BindingUtils.findRequiredView(source, R.id.tvDelete, "field 'tvDelete' and method 'onViewClicked'");
    target.tvDelete = BindingUtils.castView(view, R.id.tvDelete, "field 'tvDelete'", TextView.class);
    tvDeleteView = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View s) {
        target.onViewClicked(s);
      }
    });
    view = BindingUtils.findRequiredView(source, R.id.ivShare, "field 'ivShare' and method 'onViewClicked'");
    target.ivShare = BindingUtils.castView(view, R.id.ivShare, "field 'ivShare'", ImageView.class);
    ivShareView = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View s) {
        target.onViewClicked(s);
      }
    });
    // layoutAction, cbSelectAll and tvState are bound without listeners, so checks on cbSelectAll
    // do not reach onViewClicked through this class.
    target.layoutAction = BindingUtils.findRequiredViewAsType(source, R.id.layoutAction, "field 'layoutAction'", RelativeLayout.class);
    target.cbSelectAll = BindingUtils.findRequiredViewAsType(source, R.id.cbSelectAll, "field 'cbSelectAll'", MaterialCheckBox.class);
    target.tvState = BindingUtils.findRequiredViewAsType(source, R.id.tvState, "field 'tvState'", TextView.class);
    view = BindingUtils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = BindingUtils.castView(view, R.id.ivBack, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View s) {
        target.onViewClicked(s);
      }
    });
    view = BindingUtils.findRequiredView(source, R.id.ivCloud, "field 'ivCloud' and method 'onViewClicked'");
    target.ivCloud = BindingUtils.castView(view, R.id.ivCloud, "field 'ivCloud'", ImageView.class);
    ivCloudView = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View s) {
        target.onViewClicked(s);
      }
    });
    target.layoutBmb = BindingUtils.findRequiredViewAsType(source, R.id.layoutBmb, "field 'layoutBmb'", FrameLayout.class);
    target.tvLoading = BindingUtils.findRequiredViewAsType(source, R.id.tvLoading, "field 'tvLoading'", TextView.class);
    // ivEdit's description names only the method: the view is never cast or stored on the
    // activity, only in ivEditView, so that field is the sole way to detach its listener.
    view = BindingUtils.findRequiredView(source, R.id.ivEdit, "method 'onViewClicked'");
    ivEditView = view;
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
    DirectoryDetailActivity target = this.target;
    // Nulling target before the resets makes any second unbind() throw here rather than
    // dereference the already-nulled view fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Twenty activity fields are cleared, matching the twenty field lookups; ivEdit has no
    // activity field, so it appears only in the listener section.
    target.recyclerView = null;
    target.expandedImage = null;
    target.toolbar = null;
    target.toolbarLayout = null;
    target.appBar = null;
    target.bmb = null;
    target.ibExitEdit = null;
    target.tvCount = null;
    target.layoutHint = null;
    target.tvUnlock = null;
    target.tvMove = null;
    target.tvDelete = null;
    target.ivShare = null;
    target.layoutAction = null;
    target.cbSelectAll = null;
    target.tvState = null;
    target.ivBack = null;
    target.ivCloud = null;
    target.layoutBmb = null;
    target.tvLoading = null;

    // Removing each listener drops its captured reference to the activity before the saved view is
    // nulled; all eight are handled, including ivEdit.
    ibExitEditView.setOnClickListener(null);
    ibExitEditView = null;
    tvUnlockView.setOnClickListener(null);
    tvUnlockView = null;
    tvMoveView.setOnClickListener(null);
    tvMoveView = null;
    tvDeleteView.setOnClickListener(null);
    tvDeleteView = null;
    ivShareView.setOnClickListener(null);
    ivShareView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    ivCloudView.setOnClickListener(null);
    ivCloudView = null;
    ivEditView.setOnClickListener(null);
    ivEditView = null;
  }
}
