/*
 * Holds typed references to the views of the activity_buy_premium layout, so callers reach them as
 * fields instead of looking them up, and inflates that layout. The static inflate methods go
 * through ViewDataBinding.inflateInternal, which creates a concrete subclass. That subclass maps
 * the views and passes each one into the protected constructor here. Every view field is final and
 * set once, so each reference stays fixed for the binding's lifetime.
 */
package com.zenvaro.terence.sneaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.callalin.wiget.CustomTextView;

import app.resources.LayoutRes;

public abstract class ActivityBuyPremiumBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final RelativeLayout layoutPremiumType;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final RelativeLayout toolbar;

  @NonNull
  public final TextView toolbarTitle;

  @NonNull
  public final CustomTextView tvNext;

  @NonNull
  public final CustomTextView tvNotAvailable;

  @NonNull
  public final CustomTextView tvQuestion;

  @NonNull
  public final TextView tvRestore;

  @NonNull
  public final TextView tvSubscriptionHint;

  @NonNull
  public final TextView tvTypeHint;

  @NonNull
  public final RecyclerView typeRecyclerView;

  /**
   * Sends the binding component, root view and count of observed local fields to the superclass,
   * then stores each view. A subclass must pass the views in this parameter order.
   */
  protected ActivityBuyPremiumBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivBack, RelativeLayout layoutPremiumType, ProgressBar progressBar,
      RecyclerView recyclerView, RelativeLayout toolbar, TextView toolbarTitle,
      CustomTextView tvNext, CustomTextView tvNotAvailable, CustomTextView tvQuestion,
      TextView tvRestore, TextView tvSubscriptionHint, TextView tvTypeHint,
      RecyclerView typeRecyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivBack = ivBack;
    this.layoutPremiumType = layoutPremiumType;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
    this.tvNext = tvNext;
    this.tvNotAvailable = tvNotAvailable;
    this.tvQuestion = tvQuestion;
    this.tvRestore = tvRestore;
    this.tvSubscriptionHint = tvSubscriptionHint;
    this.tvTypeHint = tvTypeHint;
    this.typeRecyclerView = typeRecyclerView;
  }

  @NonNull
  public static ActivityBuyPremiumBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default component from DataBindingUtil, so this overload suits callers that never
    // set a custom DataBindingComponent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  public static ActivityBuyPremiumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and a false attach flag leave the inflated root detached, so the caller must
    // place it, for example with setContentView(binding.getRoot()). The cast holds only while
    // LayoutRes.activity_buy_premium maps to this binding type.
    return (ActivityBuyPremiumBinding)ViewDataBinding.inflateInternal(inflater, LayoutRes.activity_buy_premium, null, false, component);
  }
}
