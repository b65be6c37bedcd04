/*
 * Binds the login-method chooser layout. mapBindings fills four slots, and the constructor casts
 * them into the base fields using the slots that sViewsWithIds assigned. setVariable routes
 * variable ids to setFragment and setVm, which only store the reference. executeBindings reads
 * neither variable, so a bind pass just clears the dirty flag.
 */
package com.zenvaro.terence.sneaker.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.resources.ViewIds;

public class FragmentChooseLoginMethodBindingImpl extends FragmentChooseLoginMethodBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds.tvLogin, 1);
        sViewsWithIds.put(ViewIds.googleSignUp, 2);
        sViewsWithIds.put(ViewIds.mailSignUp, 3);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout rootLayout;

    public FragmentChooseLoginMethodBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Slot 0 is the root layout, followed by tvLogin, googleSignUp and mailSignUp at slots 1,
        // 2 and 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private FragmentChooseLoginMethodBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's order, not slot order: googleSignUp comes from
        // slot 2, mailSignUp from 3 and tvLogin from 1.
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.RelativeLayout) bindings[3]
            , (com.callalin.wiget.CustomTextView) bindings[1]
            );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 marks a full rebind, and neither setter sets any bit.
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

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 1 goes to setFragment and id 2 to setVm. Any other id leaves variableSet false, so
        // the caller learns the id was not taken. A non-null value of the wrong type fails the
        // cast with ClassCastException.
        if (1 == variableId) {
            setFragment((com.callalin.activities.login.LoginMethodFragment) variable);
        }
        else if (2 == variableId) {
            setVm((com.callalin.activities.login.LoginVm) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setFragment(@Nullable com.callalin.activities.login.LoginMethodFragment Fragment) {
        // Only stores the reference: no flag is set and no rebind is requested.
        this.mFragment = Fragment;
    }

    @Override
    public void setVm(@Nullable com.callalin.activities.login.LoginVm Vm) {
        this.mVm = Vm;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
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
