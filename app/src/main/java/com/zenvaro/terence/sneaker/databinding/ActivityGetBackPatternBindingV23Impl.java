/*
 * Data binding class for a layout whose root is a RelativeLayout with seven views found by id. The
 * constructor maps the views into an array, passes them to the base binding and marks the binding
 * dirty. The layout has no variables, so executeBindings only clears the dirty flags, after which
 * hasPendingBindings reports false.
 */
package com.zenvaro.terence.sneaker.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.resources.ViewIds;

public class ActivityGetBackPatternBindingV23Impl extends ActivityGetBackPatternBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array; slot 0 is the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds.tvFindPass, 1);
        sViewsWithIds.put(ViewIds.et_account, 2);
        sViewsWithIds.put(ViewIds.btn_send, 3);
        sViewsWithIds.put(ViewIds.layout_code, 4);
        sViewsWithIds.put(ViewIds.et_code, 5);
        sViewsWithIds.put(ViewIds.btn_verify, 6);
        sViewsWithIds.put(ViewIds.tv_help, 7);
    }
    @NonNull
    private final RelativeLayout mboundView0;

    /**
     * Starts with every bit set, so bindings count as pending from the start.
     */
    private long mDirtyFlags = -1L;
    public ActivityGetBackPatternBindingV23Impl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 8 is the root plus the seven views listed above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ActivityGetBackPatternBindingV23Impl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the number of observed local fields, which is why onFieldChange never has
        // anything to handle.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[3]
            , (android.widget.Button) bindings[6]
            , (com.callalin.wiget.CustomEditText) bindings[2]
            , (androidx.appcompat.widget.AppCompatAutoCompleteTextView) bindings[5]
            , (com.google.android.material.textfield.TextInputLayout) bindings[4]
            , (com.callalin.wiget.CustomTextView) bindings[1]
            , (com.callalin.wiget.CustomTextView) bindings[7]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // The root's tag is cleared so the binding can set its own tag through setRootTag.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One dirty bit is enough because nothing else is bound.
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
        // Every variable id is reported as set, although nothing is stored.
        boolean variableSet = true;

        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only the flags are reset, since no views get values from this binding.
            mDirtyFlags = 0;
        }
    }
}
