/*
 * Implements the select-type binding. The constructor maps the layout's four slots through
 * mapBindings, gives the included toolbar to the superclass, registers it as a contained binding
 * and calls invalidateAll so that a first executeBindings is scheduled. executeBindings attaches
 * the two row click listeners and then binds the toolbar. mDirtyFlags, read and written under
 * synchronized(this), records pending work: 0x2 for a full rebind and 0x1 for a change reported by
 * the toolbar.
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
 * The activity variable (id 1) is held for the layout; the toolbar include is the one observed field.
 * The album row (binding_2) calls activity.cancelAndFinish(), the camera row (binding_3)
 * activity.checkCameraPermission().
 */
public class ActivitySelectTypeBindingImpl extends ActivitySelectTypeBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Four slots: 0 the root, 1 the toolbar include, 2 and 3 the two text rows. mapBindings is
        // given the same count.
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(0,
            new String[] {"layout_tool_bar"},
            new int[] {1},
            new int[] {LayoutRes.layout_tool_bar});
        // Left empty because no view here is looked up by id; the two rows are found through their
        // binding tags.
        sViewsWithIds = new SparseIntArray();
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.TextView mboundView3;

    public ActivitySelectTypeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree once and returns an array indexed by slot, which the
        // private constructor unpacks.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ActivitySelectTypeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field, slot 0, which is the toolbar include watched through onFieldChange.
        super(bindingComponent, root, 1
            , (com.zenvaro.terence.sneaker.databinding.LayoutToolBarBinding) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clearing the tags that mapBindings relied on lets these views be tagged again by other
        // code.
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        // Makes toolbar changes arrive here as local field 0.
        setContainedBinding(this.toolBar);
        setRootTag(root);
        // Marks everything dirty and requests a rebind, so the listeners are in place from the
        // first frame.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Plain assignment, so a pending toolbar bit 0x1 is replaced by the full-rebind bit.
            mDirtyFlags = 0x2L;
        }
        // The child is invalidated too, so its own views refresh.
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
        // Bindings are pending if this object or the toolbar still has dirty bits.
        if (toolBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // For example, setVariable(1, activity) stores the activity and returns true. Any other id
        // returns false, so generic callers can tell that the variable was not handled.
        if (1 == variableId) {
            setActivity((com.callalin.activities.SelectTypeActivity) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setActivity(@Nullable com.callalin.activities.SelectTypeActivity activity) {
        // This neither sets a dirty bit nor requests a rebind. The listeners read mActivity when a
        // row is tapped, so an activity set after binding still takes effect.
        this.mActivity = activity;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so that the toolbar's LiveData observers follow the same lifecycle.
        toolBar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                // Only field id 0 from the toolbar sets bit 0x1; any other id returns false and
                // schedules nothing.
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
            // Cleared before the listeners and the child run, so a change reported during binding
            // sets a fresh bit.
            mDirtyFlags = 0;
        }
        // Both listeners are set again on every run, whatever the flags, and each replaces the
        // previous one.
        mboundView2.setOnClickListener(v -> { if (mActivity != null) mActivity.cancelAndFinish(); });
        mboundView3.setOnClickListener(v -> { if (mActivity != null) mActivity.checkCameraPermission(); });
        executeBindingsOn(toolBar);
    }

    /**
     * All bits are set at construction; invalidateAll in the constructor then narrows this to 0x2.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
