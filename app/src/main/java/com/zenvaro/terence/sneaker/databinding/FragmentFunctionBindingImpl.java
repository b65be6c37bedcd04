/*
 * Binds a layout with a toolbar and a recycler view under a LinearLayout root. mapBindings fills
 * three slots, and the constructor casts them into the base class fields. The binding has no
 * includes, no stored variables and no observed fields. Its dirty flag only records that a full
 * rebind is pending, and executeBindings just clears it.
 */
package com.zenvaro.terence.sneaker.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.resources.ViewIds;

public class FragmentFunctionBindingImpl extends FragmentFunctionBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The toolbar lands in slot 1 and the recycler view in slot 2, with the root at slot 0.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds.toolbar, 1);
        sViewsWithIds.put(ViewIds.recycler_view, 2);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    public FragmentFunctionBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FragmentFunctionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The recycler view from slot 2 comes before the toolbar from slot 1 because that is the
        // base constructor's order, and the toolbar is cast as a RelativeLayout.
        super(bindingComponent, root, 0
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (android.widget.RelativeLayout) bindings[1]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks the binding dirty so the first frame runs a bind pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag bit this binding uses.
                mDirtyFlags = 0x1L;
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

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count is 0, so nothing is observed and every change is ignored.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
