/*
 * Concrete binding for the splash ad layout, with nothing to observe. The constructor maps the
 * tree into four slots by view id and hands them to the parent as typed fields. It then sets one
 * dirty bit, whose only effect is that the first rebind runs and clears it.
 */
package com.zenvaro.terence.sneaker.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.resources.LayoutRes;
import app.resources.ViewIds;

/**
 * No variables and no observed fields; the root layout is a field of its own.
 */
public class ActivityIntermediateAdBindingImpl extends ActivityIntermediateAdBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot numbers: root 0, cover container 1, cover image 2, remove-ads button 3; mapBindings
        // places each id-bearing view in its slot.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds.cover_container, 1);
        sViewsWithIds.put(ViewIds.cover_image, 2);
        sViewsWithIds.put(ViewIds.premium_button, 3);
    }

    public ActivityIntermediateAdBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four is the slot count above, with the root included.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ActivityIntermediateAdBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[0]
            , (android.widget.FrameLayout) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        // Here the root is also rootLayout, so its layout tag is cleared through that field.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Sets bit 0 and schedules the first rebind, which has nothing to apply.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables exist; any id returns true, so setting one never fails.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    /**
     * Declared last but still initialized before the constructor body runs, so invalidateAll then
     * replaces the all-ones value with 0x1.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
