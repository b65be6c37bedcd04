/*
 * Concrete binding for the pay-type sheet. The constructor maps five slots by view id and passes
 * the three option rows and the cancel text to the parent, reordered to its parameter order. It
 * keeps the root privately. With no variables or observed fields, the single dirty bit only marks
 * that the first rebind is still due.
 */
package com.zenvaro.terence.sneaker.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.resources.ViewIds;

public class ActivitySelectPayTypeBindingImpl extends ActivitySelectPayTypeBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots follow the layout's own order: rows in 1 to 3, cancel in 4, with slot 0 the root.
        sViewsWithIds.put(ViewIds.layoutWechat, 1);
        sViewsWithIds.put(ViewIds.layoutAlipay, 2);
        sViewsWithIds.put(ViewIds.layoutGooglepay, 3);
        sViewsWithIds.put(ViewIds.tvCancel, 4);
    }
    private final LinearLayout mboundView0;

    public ActivitySelectPayTypeBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Five slots: the root plus four ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private ActivitySelectPayTypeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Reordered for the parent's parameters: the first row parameter comes from slot 2, the
        // second from slot 3 and the third from slot 1, while the cancel text stays in slot 4.
        super(bindingComponent, root, 0
                , (android.widget.LinearLayout) bindings[2]
                , (android.widget.LinearLayout) bindings[3]
                , (android.widget.LinearLayout) bindings[1]
                , (android.widget.TextView) bindings[4]
        );
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the tag that mapBindings used to find the root.
        this.mboundView0.setTag(null);
        this.setRootTag(root);
        // Sets bit 0 and schedules the first rebind, which only clears it.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Any variable id is accepted and ignored.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    /**
     * Starts as all ones until the constructor's invalidateAll narrows it to 0x1.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
