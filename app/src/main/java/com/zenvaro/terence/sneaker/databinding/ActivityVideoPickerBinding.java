/*
 * Holds the video picker screen's views as public final references for code that drives the
 * screen: a CustomRecyclerView grid, an action LinearLayout and RelativeLayout, a finish Button,
 * hint and state CustomTextViews, and the nested binding of the included tool bar layout. A
 * subclass locates these views and passes them to the constructor, which stores each one once.
 */
package com.zenvaro.terence.sneaker.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

public abstract class ActivityVideoPickerBinding extends ViewDataBinding {
    public final com.callalin.wiget.CustomRecyclerView imageGrid;
    public final LinearLayout actionLayout;
    public final RelativeLayout actionContainer;
    /**
     * toolBar is the nested binding of an included layout, so its own views are reached through it
     * rather than through fields of this class.
     */
    public final com.zenvaro.terence.sneaker.databinding.LayoutToolBarBinding toolBar;
    public final Button finishButton;
    public final com.callalin.wiget.CustomTextView hintText;
    public final com.callalin.wiget.CustomTextView stateText;

    /**
     * localFieldCount goes to ViewDataBinding and sets how many observables a subclass tracks. The
     * views are assigned by parameter position, so callers must keep this order.
     */
    protected ActivityVideoPickerBinding(Object bindingComponent, View root, int localFieldCount
        , com.callalin.wiget.CustomRecyclerView imageGrid
        , LinearLayout actionLayout
        , RelativeLayout actionContainer
        , com.zenvaro.terence.sneaker.databinding.LayoutToolBarBinding toolBar
        , Button finishButton
        , com.callalin.wiget.CustomTextView hintText
        , com.callalin.wiget.CustomTextView stateText
    ) {
        super(bindingComponent, root, localFieldCount);
        this.imageGrid = imageGrid;
        this.actionLayout = actionLayout;
        this.actionContainer = actionContainer;
        this.toolBar = toolBar;
        this.finishButton = finishButton;
        this.hintText = hintText;
        this.stateText = stateText;
    }
}
