package com.zenvaro.terence.sneaker.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.resources.LayoutRes;
import app.resources.ViewIds;

/**
 * Binding for the album unlock screen, which wraps one included lock layout plus the album name.
 */
public class ActivityDirectoryLockBindingImpl extends ActivityDirectoryLockBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Three slots: 0 is the root, 1 the included lock layout, 2 the album name.
        // mapBindings must be given the same count.
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(0,
                new String[] {"layout_directory_lock"},
                new int[] {1},
                new int[] {LayoutRes.layout_directory_lock});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds.directory_name, 2);
    }
    private final RelativeLayout mboundView0;

    public ActivityDirectoryLockBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ActivityDirectoryLockBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
                , (com.callalin.wiget.CustomTextView) bindings[2]
                , (com.zenvaro.terence.sneaker.databinding.LayoutDirectoryLockBinding) bindings[1]
        );
        // Registers the included binding as local field 0, so its change reports come back through
        // onFieldChange.
        this.setContainedBinding(this.directoryLockLayout);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x2 stands for a full rebind; bit 0x1 is set only by changes in the included
            // layout. The child is invalidated as well, so its views refresh too.
            mDirtyFlags = 0x2L;
        }
        directoryLockLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (directoryLockLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // No variables are declared here; every id is reported as handled and nothing is stored.
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeDirectoryLockLayout((com.zenvaro.terence.sneaker.databinding.LayoutDirectoryLockBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeDirectoryLockLayout(LayoutDirectoryLockBinding DirectoryLockLayout, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    // Only field id 0 from the included layout marks this binding dirty; other ids
                    // return false.
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        directoryLockLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Flags are cleared under the lock before the child runs, so a change reported while
            // the child binds sets a new bit and is not lost.
            mDirtyFlags = 0;
        }
        ViewDataBinding.executeBindingsOn(directoryLockLayout);
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
