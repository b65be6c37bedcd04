package com.zenvaro.terence.sneaker.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.resources.LayoutRes;
import app.resources.ViewIds;

/**
 * Concrete binding for the device migration layout. mapBindings fills four slots, and the
 * constructor casts them into the base class fields and keeps the root as rootLayout. Since the
 * layout has no variables or expressions, rebinding only tracks dirty bits. Invalidation, pending
 * checks, the lifecycle owner and execution all pass through to the included tool bar binding,
 * whose changes set bit 0.
 */
public class ActivityDeviceMigrateBindingImpl extends ActivityDeviceMigrateBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // 4 slots: root 0, the tool bar include in 1, the two device choices in 2 and 3.
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(0,
            new String[] {"layout_tool_bar"},
            new int[] {1},
            new int[] {LayoutRes.layout_tool_bar});
        sViewsWithIds = new SparseIntArray();
        // These slot numbers decide the casts in the constructor: tv_old_device's slot 2 becomes
        // tvOldDevice, and tv_new_device's slot 3 becomes tvNewDevice, whose parameter comes
        // first.
        sViewsWithIds.put(ViewIds.tv_old_device, 2);
        sViewsWithIds.put(ViewIds.tv_new_device, 3);
    }
    // views
    @NonNull
    private final android.view.ViewGroup rootLayout;

    public ActivityDeviceMigrateBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ActivityDeviceMigrateBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 1 local field: the tool bar include.
        super(bindingComponent, root, 1
            , (LayoutToolBarBinding) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        setContainedBinding(this.layoutToolBar);
        // Root slot 0 has no id, so it is kept here rather than in the base class; clearing its
        // tag and then calling setRootTag leaves the root tagged with this binding.
        this.rootLayout = (android.view.ViewGroup) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // This runs after the field initializer, so the all-ones starting flags become 0x2, and
        // the include is invalidated as well before the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the full-rebind bit; bit 0 belongs to the tool bar include.
                mDirtyFlags = 0x2L;
        }
        layoutToolBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A pending rebind in the include counts too, even when this binding's flags are clear.
        if (layoutToolBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variable ids exist, so every id is reported as set while nothing is stored.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the tool bar include; any other local field id returns false.
                return onChangeLayoutToolBar((LayoutToolBarBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLayoutToolBar(LayoutToolBarBinding LayoutToolBar, int fieldId) {
        // Only field id 0 marks this binding dirty through bit 0; any other property change on the
        // include returns false.
        switch (fieldId) {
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
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passing the owner down keeps the include's observation tied to the same lifecycle.
        layoutToolBar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // Clearing the flags is all this binding does itself; the include then runs its own
        // pending bindings.
        executeBindingsOn(layoutToolBar);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): layoutToolBar
        flag 1 (0x2L): null
    flag mapping end*/
}
