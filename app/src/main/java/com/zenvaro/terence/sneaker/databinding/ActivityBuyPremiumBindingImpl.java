/*
 * Concrete binding for the activity_buy_premium layout. It maps view IDs to slots in an array,
 * hands the matching views to the parent constructor and tracks a single dirty bit. There are no
 * variables or observed fields, so executeBindings only clears the flag. invalidateAll sets the
 * bit, and requestRebind schedules that empty pass. The flag is read and written under the
 * binding's own monitor, so every thread sees a consistent value.
 */
package com.zenvaro.terence.sneaker.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.resources.ViewIds;

public class ActivityBuyPremiumBindingImpl extends ActivityBuyPremiumBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @NonNull
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Each view ID maps to its slot in the array that mapBindings fills. Slot 0 is kept for
        // the root, so the IDs take slots 1 to 13, and the array size passed below is 14.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(ViewIds.toolbar, 1);
        sViewsWithIds.put(ViewIds.iv_back, 2);
        sViewsWithIds.put(ViewIds.toolbar_title, 3);
        sViewsWithIds.put(ViewIds.tvRestore, 4);
        sViewsWithIds.put(ViewIds.layoutPremiumType, 5);
        sViewsWithIds.put(ViewIds.progressBar, 6);
        sViewsWithIds.put(ViewIds.tvNotAvailable, 7);
        sViewsWithIds.put(ViewIds.typeRecyclerView, 8);
        sViewsWithIds.put(ViewIds.recyclerView, 9);
        sViewsWithIds.put(ViewIds.tvTypeHint, 10);
        sViewsWithIds.put(ViewIds.tvNext, 11);
        sViewsWithIds.put(ViewIds.tvSubscriptionHint, 12);
        sViewsWithIds.put(ViewIds.tvQuestion, 13);
    }
    // views
    @NonNull
    private final android.widget.ScrollView rootScrollView;

    public ActivityBuyPremiumBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree from root and returns the 14-slot array that the private
        // constructor unpacks.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private ActivityBuyPremiumBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed local fields. The views follow the parent's parameter order, not slot
        // order. For example, ViewIds.iv_back was put at slot 2, so bindings[2] is cast to
        // ImageView and becomes ivBack.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (android.widget.RelativeLayout) bindings[5]
            , (android.widget.ProgressBar) bindings[6]
            , (androidx.recyclerview.widget.RecyclerView) bindings[9]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (com.callalin.wiget.CustomTextView) bindings[11]
            , (com.callalin.wiget.CustomTextView) bindings[7]
            , (com.callalin.wiget.CustomTextView) bindings[13]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[10]
            , (androidx.recyclerview.widget.RecyclerView) bindings[8]
            );
        // Slot 0 holds the root ScrollView. Its tag is cleared, and setRootTag then tags the root
        // with this binding so the binding can be found from the view.
        this.rootScrollView = (android.widget.ScrollView) bindings[0];
        this.rootScrollView.setTag(null);
        setRootTag(root);
        // Starts with a pending rebind, so the first scheduled pass, or a call to
        // executePendingBindings, runs executeBindings once.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag, so overwriting it, rather than OR-ing it in, loses
                // nothing.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from invalidateAll until the next executeBindings clears the flag.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables exist here, so every id is accepted, nothing is stored and true is
        // returned.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no field change ever marks this binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flag is the whole pass; afterwards hasPendingBindings returns false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
