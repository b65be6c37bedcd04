/*
 * Binds UserFragment's many views into its fields and wires fifteen of them to its click handlers.
 * unbind reverses every binding. The constructor handles each id in turn. Plain fields are found
 * with their type directly. A clickable view is found untyped, cast into its field, kept in a
 * private view field and given a listener that forwards to onViewClicked(View). unbind must follow
 * the constructor and runs only once: it clears target, nulls every fragment field the constructor
 * set, then removes all fifteen listeners.
 */
package com.callalin.activities.sneaker;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.callalin.wiget.CustomTextView;
import app.resources.R;

import binding.BindingUtils;
import binding.ViewClickListener;

public class UserFragment_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and unbind; unbind checks it for null to reject a second call.
   */
  private UserFragment target;

  /**
   * This and the fourteen fields below hold the raw views that carry listeners. unbind calls
   * setOnClickListener on each one, so every one must have been assigned in the constructor.
   */
  private View viewTvName;

  private View viewLayoutInvite;

  private View viewLayoutBin;

  private View viewLayoutPremium;

  private View viewLayoutPolicy;

  private View viewIvHead;

  private View viewLayoutSetting;

  private View viewTvEdit;

  private View viewTvGetNow;

  private View viewLayoutFind;

  private View viewLayoutNotLost;

  private View viewLayoutQq;

  private View viewLayoutTheme;

  private View viewLayoutBadge;

  private View viewLayoutPrivacy;

  @UiThread
  public UserFragment_ViewBinding(final UserFragment target, View source) {
    // Each listener below forwards to onViewClicked(View) on the fragment, so that one method must
    // tell the fifteen views apart by the View it receives, for example by its id.
    this.target = target;

    View view;
    // Found untyped first because the same View serves three roles: it is cast into tvName, stored
    // in viewTvName and given the listener.
    view = BindingUtils.findRequiredView(source, R.id.tv_name, "field 'tvName' and method 'onViewClicked'");
    target.tvName = BindingUtils.castRequiredView(view, R.id.tv_name, "field 'tvName'", CustomTextView.class);
    viewTvName = view;
    // The anonymous listener captures the final parameter target, not the field, so nulling
    // this.target in unbind does not release the fragment; only removing the listener does.
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The layout_fingerprint id feeds the field layoutInvite, and the description string names
    // layoutInvite as well.
    view = BindingUtils.findRequiredView(source, R.id.layout_fingerprint, "field 'layoutInvite' and method 'onViewClicked'");
    target.layoutInvite = BindingUtils.castRequiredView(view, R.id.layout_fingerprint, "field 'layoutInvite'", RelativeLayout.class);
    viewLayoutInvite = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = BindingUtils.findRequiredView(source, R.id.layout_bin, "field 'layoutBin' and method 'onViewClicked'");
    target.layoutBin = BindingUtils.castRequiredView(view, R.id.layout_bin, "field 'layoutBin'", RelativeLayout.class);
    viewLayoutBin = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The toolbar here is bound as a RelativeLayout, not a Toolbar, so the fragment's field has to
    // accept that type.
    target.toolbar = BindingUtils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", RelativeLayout.class);
    target.ivPattern = BindingUtils.findRequiredViewAsType(source, R.id.iv_pattern, "field 'ivPattern'", ImageView.class);
    target.ivFingerprint = BindingUtils.findRequiredViewAsType(source, R.id.iv_fingerprint, "field 'ivFingerprint'", ImageView.class);
    target.ivQq = BindingUtils.findRequiredViewAsType(source, R.id.iv_qq, "field 'ivQq'", ImageView.class);
    target.ivPro = BindingUtils.findRequiredViewAsType(source, R.id.ivPro, "field 'ivPro'", ImageView.class);
    target.tvPro = BindingUtils.findRequiredViewAsType(source, R.id.tvPro, "field 'tvPro'", TextView.class);
    view = BindingUtils.findRequiredView(source, R.id.layoutPremium, "field 'layoutPremium' and method 'onViewClicked'");
    target.layoutPremium = BindingUtils.castRequiredView(view, R.id.layoutPremium, "field 'layoutPremium'", RelativeLayout.class);
    viewLayoutPremium = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Only the ivPolicy field is assigned here; clicks on the policy row come from layout_policy
    // on the next lookup.
    target.ivPolicy = BindingUtils.findRequiredViewAsType(source, R.id.iv_policy, "field 'ivPolicy'", ImageView.class);
    view = BindingUtils.findRequiredView(source, R.id.layout_policy, "field 'layoutPolicy' and method 'onViewClicked'");
    target.layoutPolicy = BindingUtils.castRequiredView(view, R.id.layout_policy, "field 'layoutPolicy'", RelativeLayout.class);
    viewLayoutPolicy = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = BindingUtils.findRequiredView(source, R.id.iv_head, "field 'ivHead' and method 'onViewClicked'");
    target.ivHead = BindingUtils.castRequiredView(view, R.id.iv_head, "field 'ivHead'", ImageView.class);
    viewIvHead = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The icon gets a field only, while clicks come from the layout_setting container bound next.
    target.ivSetting = BindingUtils.findRequiredViewAsType(source, R.id.iv_setting, "field 'ivSetting'", ImageView.class);
    view = BindingUtils.findRequiredView(source, R.id.layout_setting, "field 'layoutSetting' and method 'onViewClicked'");
    target.layoutSetting = BindingUtils.castRequiredView(view, R.id.layout_setting, "field 'layoutSetting'", RelativeLayout.class);
    viewLayoutSetting = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ivTheme = BindingUtils.findRequiredViewAsType(source, R.id.iv_theme, "field 'ivTheme'", ImageView.class);
    target.ivAlter = BindingUtils.findRequiredViewAsType(source, R.id.iv_alter, "field 'ivAlter'", ImageView.class);
    target.ivPrivacy = BindingUtils.findRequiredViewAsType(source, R.id.iv_privacy, "field 'ivPrivacy'", ImageView.class);
    target.ivFind = BindingUtils.findRequiredViewAsType(source, R.id.iv_find, "field 'ivFind'", ImageView.class);
    target.tvUserId = BindingUtils.findRequiredViewAsType(source, R.id.tvUserId, "field 'tvUserId'", CustomTextView.class);
    target.ivTrophy = BindingUtils.findRequiredViewAsType(source, R.id.ivTrophy, "field 'ivTrophy'", ImageView.class);
    // tvEdit is one of the few text views that takes clicks; tvUserId and the other text fields
    // above are only assigned.
    view = BindingUtils.findRequiredView(source, R.id.tvEdit, "field 'tvEdit' and method 'onViewClicked'");
    target.tvEdit = BindingUtils.castRequiredView(view, R.id.tvEdit, "field 'tvEdit'", TextView.class);
    viewTvEdit = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ivBadge = BindingUtils.findRequiredViewAsType(source, R.id.ivBadge, "field 'ivBadge'", ImageView.class);
    target.tvPremiumType = BindingUtils.findRequiredViewAsType(source, R.id.tvPremiumType, "field 'tvPremiumType'", TextView.class);
    target.tvHintInfo = BindingUtils.findRequiredViewAsType(source, R.id.tvHintInfo, "field 'tvHintInfo'", TextView.class);
    view = BindingUtils.findRequiredView(source, R.id.tvGetNow, "field 'tvGetNow' and method 'onViewClicked'");
    target.tvGetNow = BindingUtils.castRequiredView(view, R.id.tvGetNow, "field 'tvGetNow'", TextView.class);
    viewTvGetNow = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = BindingUtils.findRequiredView(source, R.id.layout_find, "field 'layoutFind' and method 'onViewClicked'");
    target.layoutFind = BindingUtils.castRequiredView(view, R.id.layout_find, "field 'layoutFind'", RelativeLayout.class);
    viewLayoutFind = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = BindingUtils.findRequiredView(source, R.id.layout_not_lost, "field 'layoutNotLost' and method 'onViewClicked'");
    target.layoutNotLost = BindingUtils.castRequiredView(view, R.id.layout_not_lost, "field 'layoutNotLost'", RelativeLayout.class);
    viewLayoutNotLost = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Bound as a TextView, so the fragment must declare ivFeedBackDot with a type that accepts
    // one.
    target.ivFeedBackDot = BindingUtils.findRequiredViewAsType(source, R.id.ivFeedBackDot, "field 'ivFeedBackDot'", TextView.class);
    // The description string names the handler twice because two handlers are attached to this one
    // view.
    view = BindingUtils.findRequiredView(source, R.id.layout_qq, "field 'layoutQq', method 'onViewClicked', and method 'onViewClicked'");
    target.layoutQq = BindingUtils.castRequiredView(view, R.id.layout_qq, "field 'layoutQq'", RelativeLayout.class);
    viewLayoutQq = view;
    // Each click on layout_qq runs both overloads in turn: onViewClicked(v) first, then the
    // no-argument onViewClicked(). Swapping the two lines changes which one's effects happen
    // first.
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
        target.onViewClicked();
      }
    });
    view = BindingUtils.findRequiredView(source, R.id.layout_theme, "field 'layoutTheme' and method 'onViewClicked'");
    target.layoutTheme = BindingUtils.castRequiredView(view, R.id.layout_theme, "field 'layoutTheme'", RelativeLayout.class);
    viewLayoutTheme = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = BindingUtils.findRequiredView(source, R.id.layoutBadge, "field 'layoutBadge' and method 'onViewClicked'");
    target.layoutBadge = BindingUtils.castRequiredView(view, R.id.layoutBadge, "field 'layoutBadge'", RelativeLayout.class);
    viewLayoutBadge = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // layout_privacy gets a listener but no fragment field. Only viewLayoutPrivacy holds it, and
    // unbind has no target field to clear for it.
    view = BindingUtils.findRequiredView(source, R.id.layout_privacy, "method 'onViewClicked'");
    viewLayoutPrivacy = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field work, so a repeated unbind is stopped by the check above.
    this.target = null;

    // The thirty-two fields nulled below are exactly those the constructor assigned.
    // layout_privacy is absent because it never had a field.
    target.tvName = null;
    target.layoutInvite = null;
    target.layoutBin = null;
    target.toolbar = null;
    target.ivPattern = null;
    target.ivFingerprint = null;
    target.ivQq = null;
    target.ivPro = null;
    target.tvPro = null;
    target.layoutPremium = null;
    target.ivPolicy = null;
    target.layoutPolicy = null;
    target.ivHead = null;
    target.ivSetting = null;
    target.layoutSetting = null;
    target.ivTheme = null;
    target.ivAlter = null;
    target.ivPrivacy = null;
    target.ivFind = null;
    target.tvUserId = null;
    target.ivTrophy = null;
    target.tvEdit = null;
    target.ivBadge = null;
    target.tvPremiumType = null;
    target.tvHintInfo = null;
    target.tvGetNow = null;
    target.layoutFind = null;
    target.layoutNotLost = null;
    target.ivFeedBackDot = null;
    target.layoutQq = null;
    target.layoutTheme = null;
    target.layoutBadge = null;

    // Listeners are removed through the stored raw views because the matching fragment fields were
    // just set to null. Any listener left attached would keep the fragment reachable from its
    // view.
    viewTvName.setOnClickListener(null);
    viewTvName = null;
    viewLayoutInvite.setOnClickListener(null);
    viewLayoutInvite = null;
    viewLayoutBin.setOnClickListener(null);
    viewLayoutBin = null;
    viewLayoutPremium.setOnClickListener(null);
    viewLayoutPremium = null;
    viewLayoutPolicy.setOnClickListener(null);
    viewLayoutPolicy = null;
    viewIvHead.setOnClickListener(null);
    viewIvHead = null;
    viewLayoutSetting.setOnClickListener(null);
    viewLayoutSetting = null;
    viewTvEdit.setOnClickListener(null);
    viewTvEdit = null;
    viewTvGetNow.setOnClickListener(null);
    viewTvGetNow = null;
    viewLayoutFind.setOnClickListener(null);
    viewLayoutFind = null;
    viewLayoutNotLost.setOnClickListener(null);
    viewLayoutNotLost = null;
    viewLayoutQq.setOnClickListener(null);
    viewLayoutQq = null;
    viewLayoutTheme.setOnClickListener(null);
    viewLayoutTheme = null;
    viewLayoutBadge.setOnClickListener(null);
    viewLayoutBadge = null;
    // layout_privacy is cleaned up only here, because its raw view field is its sole reference in
    // this binding.
    viewLayoutPrivacy.setOnClickListener(null);
    viewLayoutPrivacy = null;
  }
}
