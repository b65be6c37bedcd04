/*
 * Builds the player screen binding by finding its views in an inflated layout and handing them to
 * the abstract parent. A static table maps each view id to a slot in a fifteen-slot array that
 * mapBindings fills. Slot 0 is the root RelativeLayout and slots 1 to 14 are the id-mapped views.
 * The layout declares no variables or observed fields, so the rebind cycle only sets and clears a
 * single dirty bit.
 */
package com.zenvaro.terence.sneaker.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.resources.ViewIds;

public class ActivityPlayer2BindingImpl extends ActivityPlayer2Binding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Each slot number here is the index the constructor reads back. For example, iv_back goes
        // into slot 9 and is cast to ImageView for backButton, so renumbering a slot means
        // changing both places.
        sViewsWithIds.put(ViewIds.recyclerView, 1);
        sViewsWithIds.put(ViewIds.playerView, 2);
        sViewsWithIds.put(ViewIds.layoutPausePlay, 3);
        sViewsWithIds.put(ViewIds.ivPause, 4);
        sViewsWithIds.put(ViewIds.ivPlay, 5);
        sViewsWithIds.put(ViewIds.progressBar, 6);
        sViewsWithIds.put(ViewIds.layoutTitleBar, 7);
        sViewsWithIds.put(ViewIds.tv_indicator, 8);
        sViewsWithIds.put(ViewIds.iv_back, 9);
        sViewsWithIds.put(ViewIds.tvTime, 10);
        sViewsWithIds.put(ViewIds.ivPip, 11);
        sViewsWithIds.put(ViewIds.ivMore, 12);
        sViewsWithIds.put(ViewIds.ivLock, 13);
        sViewsWithIds.put(ViewIds.rvThumbnails, 14);
    }
    // views
    private final RelativeLayout mboundView0;

    public ActivityPlayer2BindingImpl(DataBindingComponent bindingComponent, View root) {
        // The 15 is the array length passed to mapBindings; it must be greater than the highest
        // slot number, 14.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private ActivityPlayer2BindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.RelativeLayout) bindings[7]
            , (com.callalin.wiget.CustomPlayerView) bindings[2]
            , (android.widget.ProgressBar) bindings[6]
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[14]
            , (com.callalin.wiget.CustomTextView) bindings[8]
            , (com.callalin.wiget.CustomTextView) bindings[10]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Schedules the first binding pass so the flags are settled after inflation.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment rather than OR: the field starts with every bit set, and this
                // narrows it to the one bit this binding uses.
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
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Nothing in the layout is bound to data, so a pass only clears the flags.
        // hasPendingBindings then reports false until invalidateAll runs again.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
