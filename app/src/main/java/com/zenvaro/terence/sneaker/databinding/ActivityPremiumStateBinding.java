/*
 * Exposes the views of the premium status screen, including the binding of an embedded toolbar
 * layout, and offers static inflate entry points. The one-argument inflate supplies the default
 * binding component. Both overloads end in inflateInternal with no parent and no attachment, so
 * the caller must add the returned root to a view hierarchy itself.
 */
package com.zenvaro.terence.sneaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.callalin.wiget.CustomTextView;

import app.resources.LayoutRes;

public abstract class ActivityPremiumStateBinding extends ViewDataBinding {
  public final ImageView proHeaderImage;

  public final LinearLayout premiumLayout;

  /**
   * A nested binding rather than a view; the toolbar's own views are reached through it.
   */
  public final LayoutToolBarBinding toolBarBinding;

  public final TextView dueTimeText;

  public final CustomTextView hintText;

  public final TextView storageText;

  public final TextView typeText;

  protected ActivityPremiumStateBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView proHeaderImage, LinearLayout premiumLayout, LayoutToolBarBinding toolBarBinding,
      TextView dueTimeText, CustomTextView hintText, TextView storageText, TextView typeText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.proHeaderImage = proHeaderImage;
    this.premiumLayout = premiumLayout;
    this.toolBarBinding = toolBarBinding;
    this.dueTimeText = dueTimeText;
    this.hintText = hintText;
    this.storageText = storageText;
    this.typeText = typeText;
  }

  public static ActivityPremiumStateBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates the layout; the binding component is passed as a plain Object.
   * @param inflater The LayoutInflater used to inflate the view.
   * @param component The DataBindingComponent to use.
   * @return The ViewDataBinding.
   */
  public static ActivityPremiumStateBinding inflate(LayoutInflater inflater,
      Object component) {
    // Because the parent is null, the root's layout attributes are not resolved against a
    // container until the caller adds it to one.
    return (ActivityPremiumStateBinding)ViewDataBinding.<ActivityPremiumStateBinding>inflateInternal(inflater, LayoutRes.activity_premium_state, null, false, component);
  }
}
