package com.zenvaro.terence.sneaker.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;

/**
 * Holds the pattern preference screen's views: the included tool bar and the frame that hosts the
 * preference fragment.
 */
public abstract class ActivityPatternPreferBinding extends ViewDataBinding {
    public final FrameLayout mainFragment;
    public final LayoutToolBarBinding layoutToolBar;

    protected ActivityPatternPreferBinding(Object bindingComponent, View root, int localFieldCount
        , FrameLayout mainFragment
        , LayoutToolBarBinding layoutToolBar
    ) {
        super(bindingComponent, root, localFieldCount);
        this.mainFragment = mainFragment;
        this.layoutToolBar = layoutToolBar;
    }
}
