/*
 * Abstract data-binding class for the pattern-lock layout that holds final references to its
 * fingerprint and help images, the LockPatternView and two text views, all passed in by the
 * subclass.
 */
package com.zenvaro.terence.sneaker.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.callalin.lock.app.LockPatternView;

public abstract class ActivityAppPatternlockBinding extends ViewDataBinding {

    // views
    public final ImageView ivFingerPrint;
    public final ImageView ivHelp;
    public final LockPatternView patternLockView;
    public final TextView tvForgetPwd;
    public final TextView tvState;

    /**
     * _localFieldCount goes straight to ViewDataBinding; the subclass passes 0.
     */
    protected ActivityAppPatternlockBinding(Object _bindingComponent, View _root, int _localFieldCount
            , ImageView ivFingerPrint, ImageView ivHelp, LockPatternView patternLockView, TextView tvForgetPwd
            , TextView tvState
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivFingerPrint = ivFingerPrint;
        this.ivHelp = ivHelp;
        this.patternLockView = patternLockView;
        this.tvForgetPwd = tvForgetPwd;
        this.tvState = tvState;
    }

}
