/*
 * Binds the pattern-recovery screen as a view holder. Seven views are found by id in slots 1 to 7
 * under a RelativeLayout root in slot 0 and cast into the base fields. Nothing is observed and no
 * values are bound, so invalidation and execution only set and clear one dirty bit.
 */
package com.zenvaro.terence.sneaker.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.resources.ViewIds;

public class ActivityGetBackPatternBindingImpl extends ActivityGetBackPatternBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // No includes in this layout.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds.tvFindPass, 1);
        sViewsWithIds.put(ViewIds.et_account, 2);
        sViewsWithIds.put(ViewIds.btn_send, 3);
        sViewsWithIds.put(ViewIds.layout_code, 4);
        sViewsWithIds.put(ViewIds.et_code, 5);
        sViewsWithIds.put(ViewIds.btn_verify, 6);
        sViewsWithIds.put(ViewIds.tv_help, 7);
    }
    private final RelativeLayout mboundView0;

    public ActivityGetBackPatternBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Eight slots: the root plus seven id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private ActivityGetBackPatternBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed objects. Arguments follow the base parameter order, for example sendButton
        // from slot 3 and titleText from slot 1.
        super(bindingComponent, root, 0
                , (android.widget.Button) bindings[3]
                , (android.widget.Button) bindings[6]
                , (com.callalin.wiget.CustomEditText) bindings[2]
                , (androidx.appcompat.widget.AppCompatAutoCompleteTextView) bindings[5]
                , (com.google.android.material.textfield.TextInputLayout) bindings[4]
                , (com.callalin.wiget.CustomTextView) bindings[1]
                , (com.callalin.wiget.CustomTextView) bindings[7]
        );
        this.mboundView0 = (RelativeLayout) bindings[0];
        // Clears the root's marker tag once it is held.
        this.mboundView0.setTag(null);
        this.setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Only bit 0x1 is used.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Only this mask is checked, since there are no child bindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Accepts any id and value without keeping them.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed objects, so this returns false for every change.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // The pass only resets the mask.
            mDirtyFlags = 0;
        }
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
