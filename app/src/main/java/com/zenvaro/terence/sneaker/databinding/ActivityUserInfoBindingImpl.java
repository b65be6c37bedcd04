/*
 * Connects the user-info screen's layout to a binding object; the layout includes a tool bar
 * layout whose own binding is nested inside this one. A static table maps each view id to a slot
 * in an 18-slot array that mapBindings fills: slot 0 is the LinearLayout root and slot 1 holds the
 * included tool bar binding. The constructor passes those slots to the parent as typed views,
 * links the tool bar as a contained binding, then marks everything dirty. Pending work is one long
 * of flags, read and written under the instance lock. invalidateAll and onToolBarChanged set
 * flags, and executeBindings clears them and runs the tool bar's bindings.
 */
package com.zenvaro.terence.sneaker.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import app.resources.LayoutRes;
import app.resources.ViewIds;

public class ActivityUserInfoBindingImpl extends ActivityUserInfoBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The size 18 matches the slot count given to mapBindings. The entry at index 0 says the
        // root, slot 0, contains layout_tool_bar, whose binding is placed in slot 1.
        sIncludes = new ViewDataBinding.IncludedLayouts(18);
        sIncludes.setIncludes(0, 
            new String[] {"layout_tool_bar"},
            new int[] {1},
            new int[] {LayoutRes.layout_tool_bar});
        // Each put maps a view id to its slot in the bindings array, which gives the screen's
        // other views slots 2 to 17.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(ViewIds.ivProfile, 2);
        sViewsWithIds.put(ViewIds.pbProgressBar, 3);
        sViewsWithIds.put(ViewIds.tvAccount, 4);
        sViewsWithIds.put(ViewIds.tvChangeAccount, 5);
        sViewsWithIds.put(ViewIds.tvNickname, 6);
        sViewsWithIds.put(ViewIds.arrowNickname, 7);
        sViewsWithIds.put(ViewIds.layoutGender, 8);
        sViewsWithIds.put(ViewIds.tvGender, 9);
        sViewsWithIds.put(ViewIds.arrowGender, 10);
        sViewsWithIds.put(ViewIds.tvMotto, 11);
        sViewsWithIds.put(ViewIds.arrowMotto, 12);
        sViewsWithIds.put(ViewIds.layoutBirthday, 13);
        sViewsWithIds.put(ViewIds.tvBirthday, 14);
        sViewsWithIds.put(ViewIds.arrowBirthday, 15);
        sViewsWithIds.put(ViewIds.tvBirthdayHint, 16);
        sViewsWithIds.put(ViewIds.tvReport, 17);
    }
    // views
    private final android.widget.LinearLayout mboundView0;

    /**
     * Starting at -1L sets every bit, so hasPendingBindings reports true from construction until a
     * pass clears the flags. The public constructor runs mapBindings over 18 slots so the private
     * one gets a filled array.
     */
    private long mDirtyFlags = -1L;    public ActivityUserInfoBindingImpl(DataBindingComponent dataBindingComponent, View root) {
        this(dataBindingComponent, root, mapBindings(dataBindingComponent, root, 18, sIncludes, sViewsWithIds))
;    }
    private ActivityUserInfoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of observed local fields; that single slot, id 0, is the tool bar
        // binding handled in onFieldChange. Casts follow the parent constructor's parameter order,
        // not slot order, so bindings[15] is passed first.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[15]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[7]
            , (com.callalin.wiget.CircleImageView) bindings[2]
            , (android.widget.FrameLayout) bindings[13]
            , (android.widget.FrameLayout) bindings[8]
            , (android.widget.ProgressBar) bindings[3]
            , (com.zenvaro.terence.sneaker.databinding.LayoutToolBarBinding) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[17]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the tag on the root view that mapBindings used to locate it.
        this.mboundView0.setTag(null);
        // Links the included tool bar to this binding so its work runs through this one, as
        // executeBindingsOn does below.
        setContainedBinding(this.toolBar);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2L is flag 1, which the flag map ties to no field, so it marks a full rebind.
                // The tool bar keeps its own flags and is invalidated separately next.
                mDirtyFlags = 0x2L;
        }
        toolBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Work is pending if this binding has any flag set or the included tool bar has
            // pending work of its own.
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
        // Accepts every variable id, stores nothing, and reports success.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the same lifecycle owner to the included tool bar binding.
        toolBar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the tool bar; any other id returns false and asks for no rebind.
        switch (localFieldId) {
            case 0 :
                return onToolBarChanged((com.zenvaro.terence.sneaker.databinding.LayoutToolBarBinding) object, fieldId);
        }
        return false;
    }
    private boolean onToolBarChanged(LayoutToolBarBinding ToolBar, int fieldId) {
        // Only fieldId 0 from the tool bar sets flag 0x1L; other ids change nothing.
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
            // Flags are cleared under the lock before the tool bar runs, so a change reported
            // during the pass sets bits again for the next pass.
            mDirtyFlags = 0;
        }
        // Runs the included tool bar binding's pending work.
        executeBindingsOn(toolBar);
    }
    /* flag mapping
        flag 0 (0x1L): toolBar
        flag 1 (0x2L): null
    flag mapping end*/
}
