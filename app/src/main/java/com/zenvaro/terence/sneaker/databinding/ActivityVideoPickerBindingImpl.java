/*
 * Connects the video picker layout to a binding object; the layout includes a tool bar layout
 * whose own binding is nested inside this one. mapBindings fills an 8-slot array: slot 0 is the
 * RelativeLayout root, slot 1 the tool bar binding, and slots 2 to 7 the views in the static id
 * table. The constructor passes these to the parent, links the tool bar as a contained binding and
 * marks everything dirty. The only tracked change is the tool bar, local field 0. A pass clears
 * this binding's flags and runs the tool bar's bindings; no variable is stored and no view here is
 * written.
 */
package com.zenvaro.terence.sneaker.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import app.resources.LayoutRes;
import app.resources.ViewIds;

public class ActivityVideoPickerBindingImpl extends ActivityVideoPickerBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The size 8 matches the slot count. Entry 0 puts the included layout_tool_bar's binding
        // in slot 1 under the root.
        sIncludes = new ViewDataBinding.IncludedLayouts(8);
        sIncludes.setIncludes(0, 
            new String[] {"layout_tool_bar"},
            new int[] {1},
            new int[] {LayoutRes.layout_tool_bar});
        // Each put maps a view id to its slot, giving the grid, state text, action layouts, hint
        // and finish button slots 2 to 7.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(ViewIds.gv_images, 2);
        sViewsWithIds.put(ViewIds.tv_state, 3);
        sViewsWithIds.put(ViewIds.layout_action, 4);
        sViewsWithIds.put(ViewIds.rl_action, 5);
        sViewsWithIds.put(ViewIds.tv_hint, 6);
        sViewsWithIds.put(ViewIds.tv_finish, 7);
    }
    // views
    private final android.widget.RelativeLayout mboundView0;

    /**
     * Starting at -1L keeps hasPendingBindings true until the first pass. The public constructor
     * runs mapBindings over 8 slots to build the array the private one casts.
     */
    private long mDirtyFlags = -1L;    public ActivityVideoPickerBindingImpl(DataBindingComponent dataBindingComponent, View root) {
        this(dataBindingComponent, root, mapBindings(dataBindingComponent, root, 8, sIncludes, sViewsWithIds))
;    }
    private ActivityVideoPickerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field, id 0, tracks the tool bar binding. The casts follow the parent's
        // parameter order, for example bindings[2] (grid) first and bindings[7] (finish button)
        // fifth.
        super(bindingComponent, root, 1
            , (com.callalin.wiget.CustomRecyclerView) bindings[2]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.RelativeLayout) bindings[5]
            , (com.zenvaro.terence.sneaker.databinding.LayoutToolBarBinding) bindings[1]
            , (android.widget.Button) bindings[7]
            , (com.callalin.wiget.CustomTextView) bindings[6]
            , (com.callalin.wiget.CustomTextView) bindings[3]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Links the tool bar's binding to this one so executeBindingsOn can run it during this
        // binding's pass.
        setContainedBinding(this.toolBar);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2L is flag 1, which the flag map ties to no field, so it marks a full rebind.
                // The tool bar's own flags are reset by its own invalidateAll next.
                mDirtyFlags = 0x2L;
        }
        toolBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reports pending work if this binding or the included tool bar still has flags set.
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
        // Accepts any variable id without storing it and returns true.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The included tool bar uses the same lifecycle owner as the screen.
        toolBar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, the tool bar, is recognized; anything else returns false.
        switch (localFieldId) {
            case 0 :
                return onToolBarChanged((com.zenvaro.terence.sneaker.databinding.LayoutToolBarBinding) object, fieldId);
        }
        return false;
    }
    private boolean onToolBarChanged(LayoutToolBarBinding ToolBar, int fieldId) {
        // A fieldId 0 change from the tool bar sets bit 0x1; other ids are ignored.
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
        synchronized(this) {
            // Flags are cleared before the tool bar pass, so a change reported during it is kept
            // for the next pass.
            mDirtyFlags = 0;
        }
        executeBindingsOn(toolBar);
    }
    /* flag mapping
        flag 0 (0x1L): toolBar
        flag 1 (0x2L): null
    flag mapping end*/
}
