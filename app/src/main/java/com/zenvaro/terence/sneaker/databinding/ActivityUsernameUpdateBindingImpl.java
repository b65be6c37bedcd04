/*
 * Locates the username-update screen's views and passes them to ActivityUsernameUpdateBinding. It
 * stores no variables and observes no fields. Its dirty flag only records whether the first pass
 * since invalidation has run, and no pass writes to a view. The static table maps nine view ids to
 * slots 1 to 9 of a 10-slot array from mapBindings; slot 0 is the ScrollView root.
 */
package com.zenvaro.terence.sneaker.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.resources.ViewIds;

public class ActivityUsernameUpdateBindingImpl extends ActivityUsernameUpdateBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // With no included layouts, the tool bar is an ordinary RelativeLayout in slot 1.
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(ViewIds.toolbar, 1);
        sViewsWithIds.put(ViewIds.ivBack, 2);
        sViewsWithIds.put(ViewIds.tvText, 3);
        sViewsWithIds.put(ViewIds.etNewAccount, 4);
        sViewsWithIds.put(ViewIds.btnSend, 5);
        sViewsWithIds.put(ViewIds.layoutCode, 6);
        sViewsWithIds.put(ViewIds.etCode, 7);
        sViewsWithIds.put(ViewIds.btnOk, 8);
        sViewsWithIds.put(ViewIds.tvHelp, 9);
    }
    // views
    private final android.widget.ScrollView mboundView0;

    /**
     * The 10 slots are the root plus the nine ids listed in the static table.
     */
    private long mDirtyFlags = -1L;    public ActivityUsernameUpdateBindingImpl(DataBindingComponent dataBindingComponent, View root) {
        this(dataBindingComponent, root, mapBindings(dataBindingComponent, root, 10, sIncludes, sViewsWithIds))
;    }
    private ActivityUsernameUpdateBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields means nothing is ever registered, which matches the empty switch in
        // onFieldChange. The casts follow the parent's parameter order: bindings[8] (btnOk) comes
        // first.
        super(bindingComponent, root, 0
            , (br.com.simplepass.loadingbutton.customViews.CircularProgressButton) bindings[8]
            , (br.com.simplepass.loadingbutton.customViews.CircularProgressButton) bindings[5]
            , (AppCompatEditText) bindings[7]
            , (AppCompatEditText) bindings[4]
            , (android.widget.ImageView) bindings[2]
            , (com.google.android.material.textfield.TextInputLayout) bindings[6]
            , (android.widget.RelativeLayout) bindings[1]
            , (com.callalin.wiget.CustomTextView) bindings[9]
            , (com.callalin.wiget.CustomTextView) bindings[3]
            );
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1L is the only flag and, per the flag map, belongs to no field, so it just
                // marks a rebind as pending.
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
        // Returns true for any variable id and stores nothing.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The switch has no cases, so every field change returns false and never schedules a
        // rebind.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing the flag is the whole pass; no view is written.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
