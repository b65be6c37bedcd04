/*
 * Data-binding class for the fingerprint layout with no variables: the constructor maps three
 * slots, the root and two id views, and executeBindings only clears the dirty flags.
 */
package com.zenvaro.terence.sneaker.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.resources.ViewIds;

public class ActivityAppFingerprintBindingImpl extends ActivityAppFingerprintBinding  {

    // Included layouts
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;

    // Views with ids
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Values are slots in the mapBindings array, which the constructor casts to ImageView and
        // TextView.
        sViewsWithIds.put(ViewIds.iv_finger_print, 1);
        sViewsWithIds.put(ViewIds.tv_state, 2);
    };
    /**
     * Starts all ones; the constructor's invalidateAll resets it to 1 so one pass is pending.
     */
    private long dirtyFlags = -1L;

    // Views
    private final RelativeLayout rootLayout;

    public ActivityAppFingerprintBindingImpl(DataBindingComponent bindingComponent, View rootView) {
        this(bindingComponent, rootView, ViewDataBinding.mapBindings(bindingComponent, rootView, 3, sIncludes, sViewsWithIds));
    }

    private ActivityAppFingerprintBindingImpl(DataBindingComponent bindingComponent, View rootView, Object[] bindings) {
        super(bindingComponent, rootView, 0, (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]);

        // Initialize views
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        // The root's tag is cleared once mapped, and setRootTag records this binding on the root
        // view.
        this.rootLayout.setTag(null);
        setRootTag(rootView);

        invalidateAll();
    }


    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Nothing is bound, so clearing the flags is what lets hasPendingBindings report false
            // afterwards.
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so nothing here triggers a rebind.
        return false;
    }

    /**
     * Returns true for every id without storing anything.
     */
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }
}
