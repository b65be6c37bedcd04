/*
 * Builds the media preview binding from an inflated view tree. A static id-to-slot table drives
 * mapBindings, which fills an 18-element array, and the private constructor casts each slot into
 * the matching field of the parent class. The screen has no variables, no observed fields and no
 * included layouts, so the dirty-flag cycle uses a single bit. invalidateAll sets that bit and
 * requests a rebind, and executeBindings only clears it.
 */
package com.zenvaro.terence.sneaker.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.callalin.wiget.CustomTextView;

import app.resources.ViewIds;

public class ActivityMediaPreviewBindingImpl extends ActivityMediaPreviewBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each id maps to its slot in the bindings array. Slot 0 is left for the root, so the ids
        // fill slots 1 to 17.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds.recyclerView, 1);
        sViewsWithIds.put(ViewIds.layoutTitleBar, 2);
        sViewsWithIds.put(ViewIds.iv_back, 3);
        sViewsWithIds.put(ViewIds.tv_indicator, 4);
        sViewsWithIds.put(ViewIds.tvTime, 5);
        sViewsWithIds.put(ViewIds.layoutBottomBar, 6);
        sViewsWithIds.put(ViewIds.tvShare, 7);
        sViewsWithIds.put(ViewIds.tvExport, 8);
        sViewsWithIds.put(ViewIds.tvPlay, 9);
        sViewsWithIds.put(ViewIds.slotDownload, 10);
        sViewsWithIds.put(ViewIds.tvDownload, 11);
        sViewsWithIds.put(ViewIds.progressDownload, 12);
        sViewsWithIds.put(ViewIds.tvMore, 13);
        sViewsWithIds.put(ViewIds.layoutPausePlay, 14);
        sViewsWithIds.put(ViewIds.ivPlay, 15);
        sViewsWithIds.put(ViewIds.ivPause, 16);
        sViewsWithIds.put(ViewIds.progressBar, 17);
    }

    public ActivityMediaPreviewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 18 passed to mapBindings is the array length: 17 id slots plus the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private ActivityMediaPreviewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no local fields, because nothing observable is bound. The slot in each cast
        // must match the id table; for example, slot 3 holds iv_back and becomes ivBack.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.FrameLayout) bindings[14]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.ProgressBar) bindings[17]
            , (com.google.android.material.progressindicator.CircularProgressIndicator) bindings[12]
            , (RecyclerView) bindings[1]
            , (android.widget.FrameLayout) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[8]
            , (CustomTextView) bindings[4]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[7]
            , (CustomTextView) bindings[5]
            );
        // Clears whatever tag the root carried when inflated, before setRootTag attaches this
        // binding to the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x1 is the only flag, and any nonzero value makes hasPendingBindings report
                // true.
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Nothing is stored, and true is returned for any id and value.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields exist, so no change ever marks the binding dirty here.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There are no expressions to evaluate, so binding only clears the pending flag.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
