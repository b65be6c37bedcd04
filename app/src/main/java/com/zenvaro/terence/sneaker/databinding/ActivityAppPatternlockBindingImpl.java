/*
 * Data-binding class for the pattern-lock layout with no variables: the constructor maps six
 * slots, the root plus five id views, hands them to the base class and invalidates, and
 * executeBindings only clears the flags.
 */
package com.zenvaro.terence.sneaker.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.resources.ViewIds;

public class ActivityAppPatternlockBindingImpl extends ActivityAppPatternlockBinding  {

    // Included layouts
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;

    // Views with ids
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Slot order differs from the base constructor's order: slot 2 becomes ivFingerPrint and
        // slot 1 ivHelp, so this table and the casts below must change together.
        sViewsWithIds.put(ViewIds.ivHelp, 1);
        sViewsWithIds.put(ViewIds.iv_finger_print, 2);
        sViewsWithIds.put(ViewIds.tv_state, 3);
        sViewsWithIds.put(ViewIds.pl_pattern, 4);
        sViewsWithIds.put(ViewIds.tv_forget_pwd, 5);
    };
    private long dirtyFlags = -1L;

    // Views
    private final RelativeLayout rootLayout;

    public ActivityAppPatternlockBindingImpl(DataBindingComponent bindingComponent, View rootView) {
        // 6 is the slot count: 0 for the root and 1 to 5 from the table above.
        this(bindingComponent, rootView, ViewDataBinding.mapBindings(bindingComponent, rootView, 6, sIncludes, sViewsWithIds));
    }

    private ActivityAppPatternlockBindingImpl(DataBindingComponent bindingComponent, View rootView, Object[] bindings) {
        super(bindingComponent, rootView, 0, (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[1], (com.callalin.lock.app.LockPatternView) bindings[4]
            , (android.widget.TextView) bindings[5], (android.widget.TextView) bindings[3]);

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
            // Assigns 1 rather than OR-ing, leaving one pending pass until executeBindings clears
            // it.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Every id is reported as accepted and nothing is stored.
     */
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }
}
