/*
 * Binds the layout's views. mapBindings fills a four-slot array: root RelativeLayout in 0,
 * RecyclerView in 1, the tool bar include in 2 and the path text view in 3. The private
 * constructor casts these entries into the base class fields. With nothing of its own to set,
 * rebinding only tracks dirty bits and forwards invalidation, pending checks, the lifecycle owner
 * and execution to the included tool bar binding.
 */
package com.zenvaro.terence.sneaker.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import app.resources.LayoutRes;
import app.resources.ViewIds;

/**
 * No variables; the toolbar include is the one observed field.
 */
public class ActivityCustomDirPickerBindingImpl extends ActivityCustomDirPickerBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        // Slot 2 is filled with the include's own generated binding rather than a plain view.
        sIncludes.setIncludes(0,
            new String[] {"layout_tool_bar"},
            new int[] {2},
            new int[] {LayoutRes.layout_tool_bar});
        // Views that have ids but no expressions still get slots, so the constructor can hand them
        // to the base class as typed fields.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds.recycler_view, 1);
        sViewsWithIds.put(ViewIds.tv_path, 3);
    }

    public ActivityCustomDirPickerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ActivityCustomDirPickerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of local observed fields; the tool bar include is field 0.
        super(bindingComponent, root, 1
            , (android.widget.RelativeLayout) bindings[0]
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            , (com.zenvaro.terence.sneaker.databinding.LayoutToolBarBinding) bindings[2]
            , (com.callalin.wiget.CustomTextView) bindings[3]
            );
        this.rootLayout.setTag(null);
        setContainedBinding(this.toolBar);
        setRootTag(root);
        // This runs after the field initializer, so the all-ones starting flags become 0x2 before
        // the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 1 (0x2) is the full-rebind bit; bit 0 is set only by a tool bar change.
            mDirtyFlags = 0x2L;
        }
        toolBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the include counts too, even when this binding's own flags are clear.
        if (toolBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        return true;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        toolBar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                // Only field id 0 on the tool bar include marks this binding dirty; any other id
                // returns false.
                if (fieldId == 0) {
                    synchronized(this) {
                        mDirtyFlags |= 0x1L;
                    }
                    return true;
                }
                return false;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // Clearing the flags is all this binding does itself; the include then runs its own
        // pending bindings.
        executeBindingsOn(toolBar);
    }

    private long mDirtyFlags = 0xffffffffffffffffL;
}
