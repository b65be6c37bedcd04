/*
 * Concrete binding for the lock layout. Four view ids map to slots 1 to 4, mapBindings fills a
 * five-entry array with the root LinearLayout in slot 0, and the constructor casts each slot into
 * the superclass fields. With no variables, setVariable stores nothing and executeBindings only
 * resets the dirty flag.
 */
package com.zenvaro.terence.sneaker.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import app.resources.ViewIds;

public class LayoutDirectoryLockBindingImpl extends LayoutDirectoryLockBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds.iv_finger_print, 1);
        sViewsWithIds.put(ViewIds.tv_hint, 2);
        sViewsWithIds.put(ViewIds.indicator_dots, 3);
        sViewsWithIds.put(ViewIds.pin_lock_view, 4);
    }
    private final LinearLayout mboundView0;
    private long mDirtyFlags = -1L;

    public LayoutDirectoryLockBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 5 is the four mapped views plus the root slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

  private LayoutDirectoryLockBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // indicatorDots is slot 3 (indicator_dots), ivFingerPrint slot 1, pinLockView slot 4 and
        // tvHint slot 2, matching the table above.
        super(bindingComponent, root, 0
            , (com.andrognito.pinlockview.IndicatorDots) bindings[3]
            , (android.widget.ImageView) bindings[1]
            , (com.andrognito.pinlockview.PinLockView) bindings[4]
            , (com.callalin.wiget.CustomTextView) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // setRootTag links the root view to this binding after its own tag has been cleared.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Flag 0x1 marks a pending rebind. requestRebind schedules it, and executeBindings
                // later sets the flag back to 0.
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
    public boolean setVariable(int variableId, Object variable)  {
        // Every id is reported as handled even though nothing is stored.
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
            mDirtyFlags = 0;
        }
    }
}
