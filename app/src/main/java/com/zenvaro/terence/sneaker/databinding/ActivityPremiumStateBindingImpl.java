/*
 * Wires the premium status screen into nine binding slots, embeds the toolbar binding and keeps
 * both in one rebind cycle. Slot 0 is the root ScrollView, slot 1 the LinearLayout holding the
 * included toolbar, slot 2 the toolbar binding, and slots 3 to 8 the id-mapped views.
 * invalidateAll, hasPendingBindings, setLifecycleOwner and executeBindings each also act on the
 * toolbar binding, so the two refresh together. The only change this binding observes is field 0
 * of the toolbar.
 */
package com.zenvaro.terence.sneaker.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import app.resources.LayoutRes;
import app.resources.ViewIds;

public class ActivityPremiumStateBindingImpl extends ActivityPremiumStateBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(9);
        // Declares that layout_tool_bar is included inside slot 1 and that its binding is stored
        // in slot 2. The size 9 matches the array length passed to mapBindings.
        sIncludes.setIncludes(1
            , new String[] {"layout_tool_bar",}
            , new int[] {2}
            , new int[] {LayoutRes.layout_tool_bar});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds.ivPro, 3);
        sViewsWithIds.put(ViewIds.tv_hint, 4);
        sViewsWithIds.put(ViewIds.layoutPremium, 5);
        sViewsWithIds.put(ViewIds.tvType, 6);
        sViewsWithIds.put(ViewIds.tvDueTime, 7);
        sViewsWithIds.put(ViewIds.tvStorage, 8);
    }
    // views
    private final ScrollView mboundView0;
    private final LinearLayout mboundView1;

    public ActivityPremiumStateBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ActivityPremiumStateBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 declares one observable local field, id 0, which is the toolbar binding handled in
        // onFieldChange.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[3]
            , (android.widget.LinearLayout) bindings[5]
            , (com.zenvaro.terence.sneaker.databinding.LayoutToolBarBinding) bindings[2]
            , (android.widget.TextView) bindings[7]
            , (com.callalin.wiget.CustomTextView) bindings[4]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[6]
            );
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        // Registers the toolbar so that its changes reach onFieldChange as local field 0.
        setContainedBinding(this.toolBarBinding);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        toolBarBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the embedded toolbar counts as well, even when this binding's own flags
        // are clear.
        if (toolBarBinding.hasPendingBindings()) {
            return true;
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
        switch (localFieldId) {
            case 0 :
                return onToolBarChanged((com.zenvaro.terence.sneaker.databinding.LayoutToolBarBinding) object, fieldId);
        }
        return false;
    }
    private boolean onToolBarChanged(com.zenvaro.terence.sneaker.databinding.LayoutToolBarBinding ToolBarBinding, int fieldId) {
        switch (fieldId) {
            // Field 0 sets bit 0x1; any other field id returns false and leaves the flags alone.
            // invalidateAll uses bit 0x2, so after both have happened the flags read 0x3.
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
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        toolBarBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // Runs the toolbar's bindings within this same pass rather than leaving them for a
        // separate pass.
        executeBindingsOn(toolBarBinding);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
