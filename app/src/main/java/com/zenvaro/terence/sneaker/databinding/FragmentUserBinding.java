/*
 * Abstract binding for a user-profile screen that exposes thirty-seven views as public final
 * fields: icons, row containers, a toolbar container and text fields. The constructor fills each
 * field once. The class declares no variables and no setters, so callers read and change the views
 * directly through these fields.
 */
package com.zenvaro.terence.sneaker.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.callalin.wiget.CustomTextView;

public abstract class FragmentUserBinding extends ViewDataBinding {
  public final ImageView ivAlter;

  public final ImageView ivBadge;

  /**
   * Despite the iv prefix, this field is typed TextView, not ImageView, so only TextView methods
   * are available on it.
   */
  public final TextView ivFeedBackDot;

  public final ImageView ivFind;

  public final ImageView ivFingerprint;

  public final ImageView ivHead;

  public final ImageView ivLanguage;

  public final ImageView ivPattern;

  public final ImageView ivPolicy;

  public final ImageView ivPrivacy;

  public final ImageView ivPro;

  public final ImageView ivQq;

  public final ImageView ivSetting;

  public final ImageView ivTheme;

  public final ImageView ivTrophy;

  public final RelativeLayout layoutBadge;

  public final RelativeLayout layoutBin;

  public final RelativeLayout layoutFind;

  public final RelativeLayout layoutFingerprint;

  public final RelativeLayout layoutLanguage;

  /**
   * The only LinearLayout among the layout containers; the others are RelativeLayout.
   */
  public final LinearLayout layoutNickName;

  public final RelativeLayout layoutNotLost;

  public final RelativeLayout layoutPolicy;

  public final RelativeLayout layoutPremium;

  public final RelativeLayout layoutPrivacy;

  public final RelativeLayout layoutQq;

  public final RelativeLayout layoutSetting;

  public final RelativeLayout layoutTheme;

  /**
   * Typed as a RelativeLayout, not a Toolbar widget, so no toolbar methods apply to it.
   */
  public final RelativeLayout toolbar;

  /**
   * tvContact, tvName, tvPro and tvUserId use the app's CustomTextView; the remaining text fields
   * are plain TextView.
   */
  public final CustomTextView tvContact;

  public final TextView tvEdit;

  public final TextView tvGetNow;

  public final TextView tvHintInfo;

  public final CustomTextView tvName;

  public final TextView tvPremiumType;

  public final CustomTextView tvPro;

  public final CustomTextView tvUserId;

  /**
   * Arguments are positional and follow field order, not the layout's slot numbers. The subclass
   * casts each slot to the matching parameter type, so reordering parameters here without changing
   * the subclass either swaps views or throws ClassCastException.
   */
  protected FragmentUserBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivAlter, ImageView ivBadge, TextView ivFeedBackDot, ImageView ivFind,
      ImageView ivFingerprint, ImageView ivHead, ImageView ivLanguage, ImageView ivPattern,
      ImageView ivPolicy, ImageView ivPrivacy, ImageView ivPro, ImageView ivQq, ImageView ivSetting,
      ImageView ivTheme, ImageView ivTrophy, RelativeLayout layoutBadge, RelativeLayout layoutBin,
      RelativeLayout layoutFind, RelativeLayout layoutFingerprint, RelativeLayout layoutLanguage,
      LinearLayout layoutNickName, RelativeLayout layoutNotLost, RelativeLayout layoutPolicy,
      RelativeLayout layoutPremium, RelativeLayout layoutPrivacy, RelativeLayout layoutQq,
      RelativeLayout layoutSetting, RelativeLayout layoutTheme, RelativeLayout toolbar,
      CustomTextView tvContact, TextView tvEdit, TextView tvGetNow, TextView tvHintInfo,
      CustomTextView tvName, TextView tvPremiumType, CustomTextView tvPro,
      CustomTextView tvUserId) {
    // _localFieldCount goes straight to ViewDataBinding; the subclass passes 0 because it tracks
    // no observable fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.ivAlter = ivAlter;
    this.ivBadge = ivBadge;
    this.ivFeedBackDot = ivFeedBackDot;
    this.ivFind = ivFind;
    this.ivFingerprint = ivFingerprint;
    this.ivHead = ivHead;
    this.ivLanguage = ivLanguage;
    this.ivPattern = ivPattern;
    this.ivPolicy = ivPolicy;
    this.ivPrivacy = ivPrivacy;
    this.ivPro = ivPro;
    this.ivQq = ivQq;
    this.ivSetting = ivSetting;
    this.ivTheme = ivTheme;
    this.ivTrophy = ivTrophy;
    this.layoutBadge = layoutBadge;
    this.layoutBin = layoutBin;
    this.layoutFind = layoutFind;
    this.layoutFingerprint = layoutFingerprint;
    this.layoutLanguage = layoutLanguage;
    this.layoutNickName = layoutNickName;
    this.layoutNotLost = layoutNotLost;
    this.layoutPolicy = layoutPolicy;
    this.layoutPremium = layoutPremium;
    this.layoutPrivacy = layoutPrivacy;
    this.layoutQq = layoutQq;
    this.layoutSetting = layoutSetting;
    this.layoutTheme = layoutTheme;
    this.toolbar = toolbar;
    this.tvContact = tvContact;
    this.tvEdit = tvEdit;
    this.tvGetNow = tvGetNow;
    this.tvHintInfo = tvHintInfo;
    this.tvName = tvName;
    this.tvPremiumType = tvPremiumType;
    this.tvPro = tvPro;
    this.tvUserId = tvUserId;
  }
}
