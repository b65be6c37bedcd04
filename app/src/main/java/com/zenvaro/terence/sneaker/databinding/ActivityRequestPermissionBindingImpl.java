/*
 * Finds the permission screen's views and passes them to the abstract parent. The id table assigns
 * slots 1 to 10 and slot 0 is the root RelativeLayout. The constructor casts each slot to the
 * parent's parameter type, in the parent's order. There are no variables or observed fields, so
 * the rebind cycle only sets and clears one dirty bit.
 */
package com.zenvaro.terence.sneaker.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.resources.ViewIds;

public class ActivityRequestPermissionBindingImpl extends ActivityRequestPermissionBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot numbers here must match the casts below. For example, btn_exit is slot 10 and
        // becomes exitButton, the first view argument.
        sViewsWithIds.put(ViewIds.tv_title, 1);
        sViewsWithIds.put(ViewIds.permissionHint, 2);
        sViewsWithIds.put(ViewIds.tvWhy, 3);
        sViewsWithIds.put(ViewIds.ivSdCardHintIcon, 4);
        sViewsWithIds.put(ViewIds.layoutProtocol, 5);
        sViewsWithIds.put(ViewIds.cbAgree, 6);
        sViewsWithIds.put(ViewIds.tvTerms, 7);
        sViewsWithIds.put(ViewIds.tvPrivacy, 8);
        sViewsWithIds.put(ViewIds.btn_grant, 9);
        sViewsWithIds.put(ViewIds.btn_exit, 10);
    }
    // views
    private final RelativeLayout mboundView0;

    public ActivityRequestPermissionBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The 11 slots cover the root at index 0 and the ten ids at 1 to 10.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private ActivityRequestPermissionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[10]
            , (android.widget.Button) bindings[9]
            , (com.google.android.material.checkbox.MaterialCheckBox) bindings[6]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.LinearLayout) bindings[5]
            , (com.callalin.wiget.CustomTextView) bindings[2]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[7]
            , (com.callalin.wiget.CustomTextView) bindings[1]
            , (com.callalin.wiget.CustomTextView) bindings[3]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root before the first rebind is scheduled.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (count 0), so no change is ever reported.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Only clears the flags, since nothing in this layout is bound to data.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
