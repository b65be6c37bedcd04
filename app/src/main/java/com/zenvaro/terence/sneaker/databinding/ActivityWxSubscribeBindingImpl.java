/*
 * Connects a screen that shows a QR image and a save button to a binding object; the layout
 * includes a tool bar layout whose own binding is nested inside this one. mapBindings fills four
 * slots: the LinearLayout root at 0, the included tool bar binding at 1, a RoundedImageView at 2
 * and a Button at 3. The constructor passes these to the parent, links the tool bar as a contained
 * binding and marks everything dirty. The tool bar is the only observed field, id 0. A pass clears
 * this binding's flags and runs the tool bar's bindings.
 */
package com.zenvaro.terence.sneaker.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import app.resources.LayoutRes;
import app.resources.ViewIds;

public class ActivityWxSubscribeBindingImpl extends ActivityWxSubscribeBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The size 4 matches the slot count. Entry 0 places the included layout_tool_bar's binding
        // in slot 1.
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(0, 
            new String[] {"layout_tool_bar"},
            new int[] {1},
            new int[] {LayoutRes.layout_tool_bar});
        // The QR image and save button are the only views looked up by id, in slots 2 and 3.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(ViewIds.iv_qr_code, 2);
        sViewsWithIds.put(ViewIds.save_qr_code, 3);
    }
    // views
    private final android.widget.LinearLayout mboundView0;

    /**
     * -1L marks the binding as pending from construction until the first pass.
     */
    private long mDirtyFlags = -1L;    public ActivityWxSubscribeBindingImpl(DataBindingComponent dataBindingComponent, View root) {
        this(dataBindingComponent, root, mapBindings(dataBindingComponent, root, 4, sIncludes, sViewsWithIds))
;    }
    private ActivityWxSubscribeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field tracks the tool bar. The casts follow the parent's parameter order:
        // image, button, then tool bar, which is not slot order.
        super(bindingComponent, root, 1
            , (com.makeramen.roundedimageview.RoundedImageView) bindings[2]
            , (android.widget.Button) bindings[3]
            , (com.zenvaro.terence.sneaker.databinding.LayoutToolBarBinding) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Links the included tool bar's binding to this one so executeBindingsOn can run it during
        // this binding's pass.
        setContainedBinding(this.toolBar);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2L is flag 1, which the flag map ties to no field, so it marks a full rebind.
                // The tool bar is invalidated separately next.
                mDirtyFlags = 0x2L;
        }
        toolBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Pending when this binding's flags are non-zero or when the tool bar reports pending
            // work.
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
    public boolean setVariable(int variableId, Object variable)  {
        // Returns true for any variable id and stores nothing.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Gives the included tool bar the same lifecycle owner as this binding.
        toolBar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the tool bar; any other id returns false.
        switch (localFieldId) {
            case 0 :
                return onToolBarChanged((com.zenvaro.terence.sneaker.databinding.LayoutToolBarBinding) object, fieldId);
        }
        return false;
    }
    private boolean onToolBarChanged(LayoutToolBarBinding ToolBar, int fieldId) {
        // Only fieldId 0 sets bit 0x1; other field ids return false.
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
    protected void executeBindings() {
        // Flags are cleared under the lock before the tool bar runs, so concurrent changes are
        // kept for the next pass.
        synchronized(this) {
            mDirtyFlags = 0;
        }
        executeBindingsOn(toolBar);
    }
    /* flag mapping
        flag 0 (0x1L): toolBar
        flag 1 (0x2L): null
    flag mapping end*/
}
