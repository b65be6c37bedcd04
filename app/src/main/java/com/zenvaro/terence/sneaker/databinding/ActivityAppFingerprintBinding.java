/*
 * Abstract data-binding class for the fingerprint layout that holds its image and state text views
 * and offers static inflate methods.
 */
package com.zenvaro.terence.sneaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.resources.LayoutRes;

public abstract class ActivityAppFingerprintBinding extends ViewDataBinding {

    // views
    public final ImageView ivFingerPrint;
    public final TextView tvState;

    protected ActivityAppFingerprintBinding(Object _bindingComponent, View _root, int _localFieldCount
            , ImageView ivFingerPrint, TextView tvState
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivFingerPrint = ivFingerPrint;
        this.tvState = tvState;
    }

    public static ActivityAppFingerprintBinding inflate(LayoutInflater inflater) {
        // Uses DataBindingUtil's default component as the binding context.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityAppFingerprintBinding inflate(LayoutInflater inflater, Object bindingContext) {
        // Inflates with no parent and without attaching, so the caller must place getRoot() in a
        // window or parent; the cast expects the layout's binding to be this type.
        return (ActivityAppFingerprintBinding) ViewDataBinding.inflateInternal(inflater, LayoutRes.activity_app_fingerprint,
                null, false, bindingContext);
    }

}
