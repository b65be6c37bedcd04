package com.zenvaro.terence.sneaker.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * The cautions page: the included tool bar above static text.
 */
public abstract class ActivityInfoBinding extends ViewDataBinding {
    public final LayoutToolBarBinding toolBar;

    protected ActivityInfoBinding(Object bindingComponent, View root, int localFieldCount,
            LayoutToolBarBinding toolBar) {
        super(bindingComponent, root, localFieldCount);
        this.toolBar = toolBar;
    }
}
