/*
 * Binds the disguise setting screen. The toolbar include is slot 4 and the switch slot 5, while
 * the root, content layout and two mini-layout views fill slots 0 to 3 from their tags. Two
 * sub-bindings are wrapped from the views in slots 2 and 3. Invalidation, change tracking and
 * execution involve only the toolbar.
 */
package com.zenvaro.terence.sneaker.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.resources.LayoutRes;
import app.resources.ViewIds;

public class ActivityDisguiseSettingBindingImpl extends ActivityDisguiseSettingBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Six slots: 0 root, 1 content layout, 2 and 3 the mini-layout views, 4 toolbar include, 5
        // switch.
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        // The toolbar entry hangs under slot 0, so the include sits directly in the root.
        sIncludes.setIncludes(0,
                new String[] {"layout_tool_bar"},
                new int[] {4},
                new int[] {LayoutRes.layout_tool_bar});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds.tv_switch, 5);
    }
    private final LinearLayout mboundView0;
    /**
     * Wrapper around the view in slot 2, or null if that slot was empty.
     */
    private final com.zenvaro.terence.sneaker.databinding.LayoutMiniHomeBinding mboundView2;
    /**
     * Wrapper around the view in slot 3, or null if that slot was empty.
     */
    private final com.zenvaro.terence.sneaker.databinding.LayoutMiniFloppyBinding mboundView3;

    public ActivityDisguiseSettingBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The length 6 must match the IncludedLayouts size, or the slot casts below would fail.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private ActivityDisguiseSettingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed object, the toolbar. Slots 0, 2 and 3 are not passed to the base class and
        // are handled below.
        super(bindingComponent, root, 1
                , (android.widget.LinearLayout) bindings[1]
                , (com.zenvaro.terence.sneaker.databinding.LayoutToolBarBinding) bindings[4]
                , (androidx.appcompat.widget.SwitchCompat) bindings[5]
        );
        // Slot 1 is found by its marker tag, so that tag is cleared once the view is held.
        this.contentLayout.setTag(null);
        this.setContainedBinding(this.toolBar);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // The existing views are bound in place with the static bind method. The null checks let
        // either slot be absent without a crash.
        this.mboundView2 = (bindings[2] != null ? com.zenvaro.terence.sneaker.databinding.LayoutMiniHomeBinding.bind((View) bindings[2]) : null);
        this.mboundView3 = (bindings[3] != null ? com.zenvaro.terence.sneaker.databinding.LayoutMiniFloppyBinding.bind((View) bindings[3]) : null);
        this.setRootTag(root);
        // Runs after the field initializer, turning the all-ones mask into 0x2 and scheduling the
        // first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets only the full-rebind bit 0x2, dropping a pending 0x1.
            mDirtyFlags = 0x2L;
        }
        // Only the toolbar is invalidated here. The two mini-layout bindings are not touched by
        // this method.
        toolBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Pending if this mask is non-zero, otherwise if the toolbar has pending bindings.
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
        // Keeps no variables and reports every set as accepted.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local id 0 is the toolbar include. Other ids request no rebind.
        switch (localFieldId) {
            case 0:
                return onChangeToolBar((com.zenvaro.terence.sneaker.databinding.LayoutToolBarBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeToolBar(LayoutToolBarBinding ToolBar, int fieldId) {
        // Field id 0 ORs in bit 0x1, turning mask 0 into 0x1, and returns true. Other field ids
        // return false.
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
        // Passes the owner to the toolbar so both observe under the same lifecycle.
        toolBar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Reset before the child runs, so changes raised during the pass are kept for the next
            // one.
            mDirtyFlags = 0;
        }
        // Executes the toolbar's pending bindings and nothing else.
        ViewDataBinding.executeBindingsOn(toolBar);
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
