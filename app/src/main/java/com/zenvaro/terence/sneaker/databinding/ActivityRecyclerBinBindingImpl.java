/*
 * Wires the recycle bin screen into twelve binding slots and keeps the embedded toolbar binding in
 * step with it. Slot 0 is the root RelativeLayout, slot 1 the content LinearLayout that hosts the
 * included toolbar, slot 2 the toolbar binding, and slots 3 to 11 the id-mapped views.
 * Invalidation, pending checks, the lifecycle owner and binding passes are each also applied to
 * the toolbar. The one observed change is field 0 of that binding.
 */
package com.zenvaro.terence.sneaker.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import app.resources.LayoutRes;
import app.resources.ViewIds;

public class ActivityRecyclerBinBindingImpl extends ActivityRecyclerBinBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(12);
        // The include sits in slot 1, so the view in slot 1 is both a bound field, contentLayout,
        // and the toolbar's parent.
        sIncludes.setIncludes(1
            , new String[] {"layout_tool_bar",}
            , new int[] {2}
            , new int[] {LayoutRes.layout_tool_bar});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds.layout_hint, 3);
        sViewsWithIds.put(ViewIds.ib_exit_edit, 4);
        sViewsWithIds.put(ViewIds.tv_count, 5);
        sViewsWithIds.put(ViewIds.cb_select_all, 6);
        sViewsWithIds.put(ViewIds.recycler_view, 7);
        sViewsWithIds.put(ViewIds.tv_state, 8);
        sViewsWithIds.put(ViewIds.layout_action, 9);
        sViewsWithIds.put(ViewIds.iv_recover, 10);
        sViewsWithIds.put(ViewIds.iv_delete, 11);
    }
    // views
    private final RelativeLayout mboundView0;

    public ActivityRecyclerBinBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The length is 12 because slot 0, slots 1 and 2 for the include, and nine ids in slots 3
        // to 11 give indices 0 to 11.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private ActivityRecyclerBinBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (com.google.android.material.checkbox.MaterialCheckBox) bindings[6]
            , (android.widget.ImageButton) bindings[4]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.RelativeLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.RelativeLayout) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[7]
            , (com.zenvaro.terence.sneaker.databinding.LayoutToolBarBinding) bindings[2]
            , (com.callalin.wiget.CustomTextView) bindings[5]
            , (com.callalin.wiget.CustomTextView) bindings[8]
            );
        // Slot 1's tag is cleared through its field because the parent constructor already stored
        // that view as contentLayout.
        this.contentLayout.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Registers the toolbar as local field 0, matching the count of 1 passed to the parent
        // constructor.
        setContainedBinding(this.toolBarBinding);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        // The toolbar is invalidated as well, so a full refresh covers both bindings.
        toolBarBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (toolBarBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onToolBarChanged((com.zenvaro.terence.sneaker.databinding.LayoutToolBarBinding) object, fieldId);
        }
        return false;
    }
    private boolean onToolBarChanged(com.zenvaro.terence.sneaker.databinding.LayoutToolBarBinding ToolBarBinding, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        // Bit 0x1 records a toolbar change, while invalidateAll uses 0x2.
                        // executeBindings clears both bits whichever one was set.
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passed on so the toolbar binding follows the same lifecycle as this one.
        toolBarBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        executeBindingsOn(toolBarBinding);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
