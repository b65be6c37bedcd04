/*
 * Concrete binding for the check-code layout. It maps the views into an eleven-slot array and
 * nests the layout_tool_bar binding. The root RelativeLayout takes slot 0, the tool bar binding
 * takes slot 1 and the nine views with IDs take slots 2 to 10. Invalidation, pending checks, the
 * lifecycle owner and bind passes all go down to the tool bar as well. Two dirty bits track a tool
 * bar change (0x1) and a full invalidation (0x2).
 */
package com.zenvaro.terence.sneaker.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.resources.LayoutRes;
import app.resources.ViewIds;

public class ActivityCheckCodeBindingImpl extends ActivityCheckCodeBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // 11 is the array size. The single include sits under root slot 0, and its binding is
        // stored at slot 1.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(11);
        sIncludes.setIncludes(0
            , new String[] {"layout_tool_bar"}
            , new int[] {1}
            , new int[] {LayoutRes.layout_tool_bar});
        sViewsWithIds = new android.util.SparseIntArray();
        // IDs start at slot 2 because the root and the include take slots 0 and 1. tv_next ends at
        // slot 10, the last of the 11 slots.
        sViewsWithIds.put(ViewIds.rl_mobile, 2);
        sViewsWithIds.put(ViewIds.iv_mobile, 3);
        sViewsWithIds.put(ViewIds.et_mobile, 4);
        sViewsWithIds.put(ViewIds.ll_check_code, 5);
        sViewsWithIds.put(ViewIds.rl_check_code, 6);
        sViewsWithIds.put(ViewIds.iv_check_code, 7);
        sViewsWithIds.put(ViewIds.et_check_code, 8);
        sViewsWithIds.put(ViewIds.tv_send, 9);
        sViewsWithIds.put(ViewIds.tv_next, 10);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout rootLayout;

    public ActivityCheckCodeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private ActivityCheckCodeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 1 is the local field count for the tool bar binding. The views are cast in the parent's
        // parameter order: etCheckCode from slot 8, etMobile from slot 4, and so on.
        super(bindingComponent, root, 1
            , (com.callalin.wiget.CustomEditText) bindings[8]
            , (com.callalin.wiget.CustomEditText) bindings[4]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.RelativeLayout) bindings[2]
            , (LayoutToolBarBinding) bindings[1]
            , (com.callalin.wiget.CustomTextView) bindings[10]
            , (com.callalin.wiget.CustomTextView) bindings[9]
            );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Done before invalidateAll, so the tool bar's own rebind request inside invalidateAll
        // goes through this binding.
        setContainedBinding(this.toolBar);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 marks everything stale. It replaces a pending 0x1, because a full rebind
                // already includes the tool bar.
                mDirtyFlags = 0x2L;
        }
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
        // A dirty tool bar makes this binding pending too.
        if (toolBar.hasPendingBindings()) {
            return true;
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
        switch (localFieldId) {
            case 0 :
                // Only local field 0, the tool bar, is observed; any other id reports no change.
                return onToolBarChanged((LayoutToolBarBinding) object, fieldId);
        }
        return false;
    }
    private boolean onToolBarChanged(LayoutToolBarBinding ToolBar, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        // OR keeps an existing 0x2, so a queued full rebind is not lost.
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Sets the owner on the child after this binding has it, so both bindings share one
        // lifecycle.
        toolBar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // The include's bindings are executed here, inside this binding's pass.
        executeBindingsOn(toolBar);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): toolBar
        flag 1 (0x2L): null
    flag mapping end*/
}
