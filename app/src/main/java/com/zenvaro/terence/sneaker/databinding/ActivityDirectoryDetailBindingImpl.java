/*
 * Concrete binding for activity_directory_detail that walks the inflated tree once, puts each view
 * with an id into a fixed slot and hands the slots to the base constructor. The layout declares no
 * variables and no observables. Its dirty flag therefore only records that a first bind is
 * pending, and executeBindings just clears it. The fab menu include is treated as a plain view
 * with an id and is wrapped in its own binding here, not registered as an included layout.
 */
package com.zenvaro.terence.sneaker.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.resources.LayoutRes;
import app.resources.ViewIds;

/**
 * No variables; no observed fields; the add menu include is a view binding of its own.
 */
public class ActivityDirectoryDetailBindingImpl extends ActivityDirectoryDetailBinding {

    /**
     * Null because the fab menu is resolved by its id below, not through the include table.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array. Slot 0 is the root, so the ids run
        // from 1 to 23 and mapBindings is given 24. Adding a view needs a new slot here, a larger
        // count and a matching cast in the constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds.appBar, 1);
        sViewsWithIds.put(ViewIds.cb_select_all, 2);
        sViewsWithIds.put(ViewIds.fab_add, 3);
        sViewsWithIds.put(ViewIds.iv_back, 4);
        sViewsWithIds.put(ViewIds.iv_close_selection, 5);
        sViewsWithIds.put(ViewIds.iv_cloud_sync, 6);
        sViewsWithIds.put(ViewIds.iv_cover, 7);
        sViewsWithIds.put(ViewIds.iv_select, 8);
        sViewsWithIds.put(ViewIds.iv_sort, 9);
        sViewsWithIds.put(ViewIds.layout_empty, 10);
        sViewsWithIds.put(ViewIds.layoutFabMenu, 11);
        sViewsWithIds.put(ViewIds.layout_operate, 12);
        sViewsWithIds.put(ViewIds.progress_load_more, 13);
        sViewsWithIds.put(ViewIds.recycler_view, 14);
        sViewsWithIds.put(ViewIds.toolbar, 15);
        sViewsWithIds.put(ViewIds.toolbar_container, 16);
        sViewsWithIds.put(ViewIds.toolbar_selection, 17);
        sViewsWithIds.put(ViewIds.tvDelete, 18);
        sViewsWithIds.put(ViewIds.tvEmptyHint, 19);
        sViewsWithIds.put(ViewIds.tvExport, 20);
        sViewsWithIds.put(ViewIds.tvMove, 21);
        sViewsWithIds.put(ViewIds.tv_select_count, 22);
        sViewsWithIds.put(ViewIds.tvUnhide, 23);
    }
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;

    public ActivityDirectoryDetailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }
    private ActivityDirectoryDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means nothing is observed. Slot 11 holds the root view of the
        // fab menu include, which LayoutFabMenuBinding.bind wraps only when mapBindings found it.
        super(bindingComponent, root, 0
            , (com.google.android.material.appbar.AppBarLayout) bindings[1]
            , (android.widget.CheckBox) bindings[2]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.LinearLayout) bindings[10]
            , (bindings[11] != null ? com.zenvaro.terence.sneaker.databinding.LayoutFabMenuBinding.bind((View) bindings[11]) : null)
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.ProgressBar) bindings[13]
            , (androidx.recyclerview.widget.RecyclerView) bindings[14]
            , (androidx.appcompat.widget.Toolbar) bindings[15]
            , (android.widget.FrameLayout) bindings[16]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[23]
            );
        // The root coordinator layout has no id, so it is kept only here, from slot 0. Its
        // inflation tag is cleared, and setRootTag then records this binding on the root.
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the dirty flag to 0x1, replacing the all-ones start value, so the first
        // executeBindings has work.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // No variables exist, so any id is reported as handled and the value is ignored.
        return true;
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

    /**
     * Only zero versus nonzero is ever tested here.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
