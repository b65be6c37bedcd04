/*
 * Binds the file info screen as a plain view holder. Eleven slots are filled by id, the root is
 * slot 0 and the rest are slots 1 to 10. With no includes and nothing observed, invalidation only
 * sets one bit and executing bindings only clears it.
 */
package com.zenvaro.terence.sneaker.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.resources.ViewIds;

public class ActivityFileInfoBindingImpl extends ActivityFileInfoBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // No includes, so mapBindings has no include table to consult.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds.tvFileName, 1);
        sViewsWithIds.put(ViewIds.layoutCurrent, 2);
        sViewsWithIds.put(ViewIds.tvCurrentPath, 3);
        sViewsWithIds.put(ViewIds.layoutOriginalPath, 4);
        sViewsWithIds.put(ViewIds.tvOriginalPath, 5);
        sViewsWithIds.put(ViewIds.tvFileSize, 6);
        sViewsWithIds.put(ViewIds.layoutAddTime, 7);
        sViewsWithIds.put(ViewIds.tvAddTime, 8);
        sViewsWithIds.put(ViewIds.layoutCreateTime, 9);
        sViewsWithIds.put(ViewIds.tvCreatedTime, 10);
    }
    private final RelativeLayout mboundView0;

    public ActivityFileInfoBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Eleven slots: the root plus the ten id-mapped views, so the highest slot is 10.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    private ActivityFileInfoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed objects. Arguments follow the base parameter order, not slot order; for
        // example, addTimeLayout comes from slot 7 and fileNameText from slot 1.
        super(bindingComponent, root, 0
                , (android.widget.LinearLayout) bindings[7]
                , (android.widget.LinearLayout) bindings[9]
                , (android.widget.LinearLayout) bindings[2]
                , (android.widget.LinearLayout) bindings[4]
                , (android.widget.TextView) bindings[8]
                , (android.widget.TextView) bindings[10]
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[1]
                , (android.widget.TextView) bindings[6]
                , (android.widget.TextView) bindings[5]
        );
        this.mboundView0 = (RelativeLayout) bindings[0];
        // Clears the root's marker tag after mapping.
        this.mboundView0.setTag(null);
        this.setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x1 is the only bit used, because no child or observed object needs its own bit.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Only this mask is checked, since there is no child binding to ask.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Accepts any id and value without storing them.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so any change notice is ignored and no rebind is requested.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Clearing the mask is the whole pass, because no view values are set here.
            mDirtyFlags = 0;
        }
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
