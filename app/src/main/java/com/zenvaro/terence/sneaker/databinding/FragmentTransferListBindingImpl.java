/*
 * Concrete binding for the transfer-list layout. A static table ties three view ids to slots in
 * the array that mapBindings fills from the inflated tree, and the constructor hands those slots
 * to the superclass fields. A dirty-flag word records whether a rebind is pending. setVariable
 * routes ids 1 and 2 to the fragment and view-model setters, which only store the references.
 * executeBindings writes nothing to any view and just clears the flags.
 */
package com.zenvaro.terence.sneaker.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

import app.resources.ViewIds;

public class FragmentTransferListBindingImpl extends FragmentTransferListBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot numbers must match the indexes read in the private constructor; slot 0 is left for
        // the root view.
        sViewsWithIds.put(ViewIds.refreshLayout, 1);
        sViewsWithIds.put(ViewIds.recordList, 2);
        sViewsWithIds.put(ViewIds.tvEmpty, 3);
    }
    private final RelativeLayout mboundView0;
    private long mDirtyFlags = -1L;

    public FragmentTransferListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // The count 4 sizes the array: the root in slot 0 plus the three mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

  private FragmentTransferListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (com.scwang.smart.refresh.layout.SmartRefreshLayout) bindings[1]
            , (android.widget.TextView) bindings[3]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value makes hasPendingBindings return true until executeBindings
                // resets it to 0. The field starts at -1 and is replaced here during construction,
                // so right after the constructor it holds 0x4.
                mDirtyFlags = 0x4L;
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

    // variable ids: 1 = fragment, 2 = view model
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (1 == variableId) {
            setFragment((com.callalin.activities.transfer.TransferListFragment) variable);
        }
        else if (2 == variableId) {
            setVm((com.callalin.activities.transfer.TransferListVm) variable);
        }
        else {
            // An unrecognised id is reported as not handled. A recognised id given an object of
            // the wrong type fails with ClassCastException at the casts above.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setFragment(com.callalin.activities.transfer.TransferListFragment Fragment) {
        // Only stores the reference: no dirty bit is set and no rebind is requested, and
        // executeBindings reads neither variable.
        this.mFragment = Fragment;
    }
    @Override
    public void setVm(com.callalin.activities.transfer.TransferListVm Vm) {
        this.mVm = Vm;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (local field count 0), so no change is ever
        // reported.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
