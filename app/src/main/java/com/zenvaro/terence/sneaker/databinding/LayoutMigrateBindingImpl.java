/*
 * Concrete binding for the migration layout. Nineteen view ids map to slots 1 to 19, mapBindings
 * fills a 20-entry array with the root in slot 0, and the constructor casts each slot into the
 * superclass fields, with the root going to the public root field. The layout declares no
 * variables, so setVariable stores nothing, onFieldChange never reports a change, and
 * executeBindings only clears the dirty flag that invalidateAll set.
 */
package com.zenvaro.terence.sneaker.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.resources.ViewIds;

public class LayoutMigrateBindingImpl extends LayoutMigrateBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot numbers must agree with the indexes read in the private constructor; slot 0 is
        // reserved for the root.
        sViewsWithIds.put(ViewIds.tv_title, 1);
        sViewsWithIds.put(ViewIds.layout_phone, 2);
        sViewsWithIds.put(ViewIds.iv_small_phone, 3);
        sViewsWithIds.put(ViewIds.iv_arrow, 4);
        sViewsWithIds.put(ViewIds.iv_big_phone, 5);
        sViewsWithIds.put(ViewIds.tv_state, 6);
        sViewsWithIds.put(ViewIds.horizontal_progress_bar, 7);
        sViewsWithIds.put(ViewIds.tv_overall_progress, 8);
        sViewsWithIds.put(ViewIds.layout_error, 9);
        sViewsWithIds.put(ViewIds.tv_error_title, 10);
        sViewsWithIds.put(ViewIds.tv_error_hint, 11);
        sViewsWithIds.put(ViewIds.card_transfer_stats, 12);
        sViewsWithIds.put(ViewIds.tv_file_name, 13);
        sViewsWithIds.put(ViewIds.tv_file_progress, 14);
        sViewsWithIds.put(ViewIds.tv_total_size, 15);
        sViewsWithIds.put(ViewIds.tv_transfer_speed, 16);
        sViewsWithIds.put(ViewIds.tv_estimated_time, 17);
        sViewsWithIds.put(ViewIds.btn_retry, 18);
        sViewsWithIds.put(ViewIds.btn_done, 19);
    }
    /**
     * No private root field is kept here, because the superclass field root already holds slot 0.
     */
    private long mDirtyFlags = -1L;

    public LayoutMigrateBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 20 is the nineteen mapped views plus the root slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }

  private LayoutMigrateBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are read in parameter order: for example, btnDone is slot 19 (btn_done), btnRetry
        // is slot 18 and root is slot 0.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[19]
            , (android.widget.Button) bindings[18]
            , (androidx.cardview.widget.CardView) bindings[12]
            , (android.widget.ProgressBar) bindings[7]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.RelativeLayout) bindings[0]
            , (com.callalin.wiget.CustomTextView) bindings[11]
            , (com.callalin.wiget.CustomTextView) bindings[10]
            , (com.callalin.wiget.CustomTextView) bindings[17]
            , (com.callalin.wiget.CustomTextView) bindings[13]
            , (com.callalin.wiget.CustomTextView) bindings[14]
            , (android.widget.TextView) bindings[8]
            , (com.callalin.wiget.CustomTextView) bindings[6]
            , (android.widget.TextView) bindings[1]
            , (com.callalin.wiget.CustomTextView) bindings[15]
            , (com.callalin.wiget.CustomTextView) bindings[16]
            );
        // Runs after super() has assigned root, so the field is already set. Clearing its tag lets
        // setRootTag store this binding on the root.
        this.root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag bit used; any nonzero value means hasPendingBindings
                // returns true.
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
        // Returns true for any id, although no variable is stored.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Binds nothing; only resets the flags to 0 under the lock.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
