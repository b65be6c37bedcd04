/*
 * Binds the game screen's root, game view and entry button found by id. Nothing is observed and no
 * values are bound, so the dirty mask only records that a pass is pending until executeBindings
 * clears it.
 */
package com.zenvaro.terence.sneaker.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.resources.ViewIds;

public class ActivityFlabbyBirdBindingImpl extends ActivityFlabbyBirdBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // No include table, because this layout contains no includes.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds.birdView, 1);
        sViewsWithIds.put(ViewIds.btn_entry, 2);
    }
    private final RelativeLayout mboundView0;

    public ActivityFlabbyBirdBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Three slots: 0 the root, 1 the game view, 2 the button.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ActivityFlabbyBirdBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed objects. Slot 1 is cast to FlabbyBirdView and slot 2 to Button, so the
        // layout's views must be of those types.
        super(bindingComponent, root, 0
                , (com.callalin.wiget.flappybird.FlabbyBirdView) bindings[1]
                , (android.widget.Button) bindings[2]
        );
        this.mboundView0 = (RelativeLayout) bindings[0];
        // Clears the marker tag that mapBindings used to find the root.
        this.mboundView0.setTag(null);
        this.setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Single bit 0x1, as there is no child binding to track.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Stores nothing and reports true for every id.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no change triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Clearing the mask is the entire pass.
            mDirtyFlags = 0;
        }
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
