/*
 * Binds the find-back screen. The toolbar include is slot 1, and the radar, state text and start
 * button are slots 2 to 4 by id, under a LinearLayout root in slot 0. The constructor casts these
 * into the base fields and parents the toolbar. All later invalidation, change tracking and
 * execution only reach the toolbar.
 */
package com.zenvaro.terence.sneaker.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.resources.LayoutRes;
import app.resources.ViewIds;

public class ActivityFindBackImgBindingImpl extends ActivityFindBackImgBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Five slots: 0 root, 1 toolbar include, 2 radar, 3 state text, 4 start button.
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        // Registered under slot 0, so the toolbar is included directly in the root.
        sIncludes.setIncludes(0,
                new String[] {"layout_tool_bar"},
                new int[] {1},
                new int[] {LayoutRes.layout_tool_bar});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds.radarView, 2);
        sViewsWithIds.put(ViewIds.tv_state, 3);
        sViewsWithIds.put(ViewIds.btn_start, 4);
    }
    private final LinearLayout mboundView0;

    public ActivityFindBackImgBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The length 5 must equal the IncludedLayouts size and the highest slot plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private ActivityFindBackImgBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed object, the toolbar, with local id 0. Arguments follow the base parameter
        // order: the button from slot 4 comes first.
        super(bindingComponent, root, 1
                , (android.widget.Button) bindings[4]
                , (com.zenvaro.terence.sneaker.databinding.LayoutToolBarBinding) bindings[1]
                , (com.callalin.wiget.RadarView) bindings[2]
                , (com.callalin.wiget.CustomTextView) bindings[3]
        );
        // Makes the toolbar a child binding so this binding drives its rebinds.
        this.setContainedBinding(this.toolBar);
        this.mboundView0 = (LinearLayout) bindings[0];
        // The root is kept privately and its marker tag is cleared after mapping.
        this.mboundView0.setTag(null);
        this.setRootTag(root);
        // The mask starts all ones, and this call replaces it with 0x2 and schedules a rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Full-rebind bit. Assignment clears any pending 0x1 toolbar bit.
            mDirtyFlags = 0x2L;
        }
        // The toolbar must be invalidated itself, because its dirty state is separate from this
        // one.
        toolBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Checks this mask first, then the toolbar.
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
        // Nothing is stored, and true is returned for any id.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local id 0, the toolbar, is handled. Other ids give false.
        switch (localFieldId) {
            case 0:
                return onChangeToolBar((com.zenvaro.terence.sneaker.databinding.LayoutToolBarBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeToolBar(LayoutToolBarBinding ToolBar, int fieldId) {
        // Field id 0 sets bit 0x1 (0 becomes 0x1) and returns true. Any other field id returns
        // false.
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
        // The toolbar observes with the same owner as this binding.
        toolBar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Cleared before the child pass, so a change raised during it marks the mask dirty
            // again.
            mDirtyFlags = 0;
        }
        // Flushes the toolbar's bindings, the only work done here.
        ViewDataBinding.executeBindingsOn(toolBar);
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
