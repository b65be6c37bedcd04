/*
 * Binds the email login layout. mapBindings fills ten slots, and the constructor casts each slot
 * into the base field that sViewsWithIds ties to its view ID. setVariable routes ids to
 * setFragment and setVm, which only store the references. executeBindings reads neither, so each
 * bind pass only clears the dirty flag.
 */
package com.zenvaro.terence.sneaker.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.resources.ViewIds;

public class FragmentEmailLoginBindingImpl extends FragmentEmailLoginBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // There are no included layouts, so mapBindings only finds the root and the ID-matched
        // views.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot numbers follow this table, from ivBack at 1 to tvHelp at 9, with the root at slot
        // 0.
        sViewsWithIds.put(ViewIds.ivBack, 1);
        sViewsWithIds.put(ViewIds.layoutEmailLogin, 2);
        sViewsWithIds.put(ViewIds.etAccount, 3);
        sViewsWithIds.put(ViewIds.tvSwitchLogin, 4);
        sViewsWithIds.put(ViewIds.btnSend, 5);
        sViewsWithIds.put(ViewIds.layoutCode, 6);
        sViewsWithIds.put(ViewIds.etCode, 7);
        sViewsWithIds.put(ViewIds.btnVerify, 8);
        sViewsWithIds.put(ViewIds.tvHelp, 9);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout rootLayout;

    public FragmentEmailLoginBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Ten slots: the root plus the nine ID-matched views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private FragmentEmailLoginBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base constructor's order differs from slot order: btnSend comes from slot 5,
        // btnVerify from 8, etAccount from 3, etCode from 7, ivBack from 1 and tvSwitchLogin from
        // 4.
        super(bindingComponent, root, 0
            , (br.com.simplepass.loadingbutton.customViews.CircularProgressButton) bindings[5]
            , (br.com.simplepass.loadingbutton.customViews.CircularProgressButton) bindings[8]
            , (androidx.appcompat.widget.AppCompatAutoCompleteTextView) bindings[3]
            , (androidx.appcompat.widget.AppCompatAutoCompleteTextView) bindings[7]
            , (android.widget.ImageView) bindings[1]
            , (com.google.android.material.textfield.TextInputLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[2]
            , (com.callalin.wiget.CustomTextView) bindings[9]
            , (com.callalin.wiget.CustomTextView) bindings[4]
            );
        // The root is kept as a RelativeLayout, apart from layoutEmailLogin, the LinearLayout in
        // slot 2.
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        // Clears the root's binding tag once the view is captured.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 marks a full rebind, and neither setter sets a bit.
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
        // Id 1 goes to setFragment, id 2 to setVm, and any other id returns false. A non-null
        // value of the wrong type throws ClassCastException at the cast.
        if (1 == variableId) {
            setFragment((com.callalin.activities.login.EmailLoginFragment) variable);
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
    public void setFragment(@Nullable com.callalin.activities.login.EmailLoginFragment Fragment) {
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
        // Resets the flag, so hasPendingBindings reports false until the next invalidateAll.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
