/*
 * Binds the directory picker screen. The tables map the toolbar include to slot 1, the state text
 * to slot 2 and the list to slot 3, while the root is slot 0. The constructor casts the mapped
 * array into the base fields and attaches the toolbar as a child. Invalidation, change tracking
 * and execution only pass work on to the toolbar, because the screen binds no values itself.
 */
package com.zenvaro.terence.sneaker.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.resources.LayoutRes;
import app.resources.ViewIds;

public class ActivityDirectoryPickerBindingImpl extends ActivityDirectoryPickerBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Four slots: 0 is the root (exposed as rootLayout), 1 the toolbar include, 2 the state
        // text and 3 the list view.
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(0,
                new String[] {"layout_tool_bar"},
                new int[] {1},
                new int[] {LayoutRes.layout_tool_bar});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds.tv_state, 2);
        sViewsWithIds.put(ViewIds.lv_Directory, 3);
    }

    public ActivityDirectoryPickerBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The array length 4 must match the IncludedLayouts size and the highest slot plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private ActivityDirectoryPickerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed object, the toolbar include, reported with local id 0.
        super(bindingComponent, root, 1
                , (android.widget.ListView) bindings[3]
                , (android.widget.RelativeLayout) bindings[0]
                , (com.zenvaro.terence.sneaker.databinding.LayoutToolBarBinding) bindings[1]
                , (com.callalin.wiget.CustomTextView) bindings[2]
        );
        // The root is exposed publicly as rootLayout, so its marker tag is cleared through that
        // field and no private root field is kept.
        this.rootLayout.setTag(null);
        // Parents the toolbar binding to this one before the first invalidateAll reaches it.
        this.setContainedBinding(this.toolBar);
        this.setRootTag(root);
        // Replaces the all-ones initial mask with 0x2 and schedules the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 is the full-rebind bit and 0x1 the toolbar-changed bit. Assigning 0x2 discards a
            // pending 0x1.
            mDirtyFlags = 0x2L;
        }
        // The toolbar tracks its own dirty state and is not refreshed unless invalidated here.
        toolBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Reports pending work from this mask first and only asks the toolbar when the mask is
            // zero.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (toolBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Ignores both arguments and returns true for any variable id.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local id 0 is the toolbar. Any other id returns false.
        switch (localFieldId) {
            case 0:
                return onChangeToolBar((com.zenvaro.terence.sneaker.databinding.LayoutToolBarBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeToolBar(LayoutToolBarBinding ToolBar, int fieldId) {
        // Field id 0 sets bit 0x1 and returns true to request a rebind. Other ids leave the mask
        // alone.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Keeps the toolbar's lifecycle owner in step with this binding's.
        toolBar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Clearing first means a toolbar change during the child pass marks the mask dirty
            // again.
            mDirtyFlags = 0;
        }
        ViewDataBinding.executeBindingsOn(toolBar);
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
