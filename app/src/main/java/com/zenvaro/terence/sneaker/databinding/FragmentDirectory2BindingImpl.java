/*
 * Binds a directory screen layout whose root holds two included layouts, a storage-permission
 * panel and a welcome screen, plus a fab menu bound through its own view binding. mapBindings
 * fills sixteen slots, and the constructor casts them into the base fields, registers both
 * includes as contained bindings and starts with a full rebind. One dirty-flag word tracks a full
 * rebind and a change in either include. invalidateAll, hasPendingBindings, setLifecycleOwner and
 * executeBindings pass their work on to both includes, storage permission first.
 */
package com.zenvaro.terence.sneaker.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import app.resources.LayoutRes;
import app.resources.ViewIds;

public class FragmentDirectory2BindingImpl extends FragmentDirectory2Binding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Sixteen slots: the root at 0, the fab menu at 1, the two includes at 2 and 3, and the
        // ID-matched views at 4 to 15.
        sIncludes = new ViewDataBinding.IncludedLayouts(16);
        // Both includes sit directly under the root at slot 0. The storage-permission binding
        // lands in slot 2 and the welcome-screen binding in slot 3.
        sIncludes.setIncludes(0, 
            new String[] {"layout_storage_permission", "layout_welcome_screen"},
            new int[] {2, 3},
            new int[] { LayoutRes.layout_storage_permission,
                 LayoutRes.layout_welcome_screen});
        sViewsWithIds = new SparseIntArray();
        // The fab menu view is found by ID into slot 1 and is bound later through its own bind
        // method, not as an include.
        sViewsWithIds.put(ViewIds.layoutFabMenu, 1);
        sViewsWithIds.put(ViewIds.toolbar, 4);
        sViewsWithIds.put(ViewIds.iv_sort, 5);
        sViewsWithIds.put(ViewIds.ivCloud, 6);
        sViewsWithIds.put(ViewIds.ivPro, 7);
        sViewsWithIds.put(ViewIds.layoutContent, 8);
        sViewsWithIds.put(ViewIds.layoutUploadHint, 9);
        sViewsWithIds.put(ViewIds.tvUploadHint, 10);
        sViewsWithIds.put(ViewIds.tvProgress, 11);
        sViewsWithIds.put(ViewIds.ivArrow, 12);
        sViewsWithIds.put(ViewIds.recycleView, 13);
        sViewsWithIds.put(ViewIds.fab, 14);
        sViewsWithIds.put(ViewIds.tvState, 15);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout rootLayout;

    public FragmentDirectory2BindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree once and returns the sixteen-slot array that the
        // private constructor unpacks.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private FragmentDirectory2BindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 2 reserves the two includes as observed fields: storage permission is
        // local field 0 and the welcome screen is local field 1. The fab menu slot is wrapped with
        // LayoutFabMenuBinding.bind only when mapBindings found a view there; otherwise that field
        // gets null. The casts map slots to the base constructor's order, for example fab from 14
        // and recycleView from 13.
        super(bindingComponent, root, 2
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[14]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.RelativeLayout) bindings[8]
            , (bindings[1] != null) ? com.zenvaro.terence.sneaker.databinding.LayoutFabMenuBinding.bind((android.view.View) bindings[1]) : null
            , (com.zenvaro.terence.sneaker.databinding.LayoutStoragePermissionBinding) bindings[2]
            , (android.widget.RelativeLayout) bindings[9]
            , (com.zenvaro.terence.sneaker.databinding.LayoutWelcomeScreenBinding) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[13]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[10]
            );
        // Registers both includes as contained bindings so their rebinds run through this parent.
        setContainedBinding(this.layoutStoragePermission);
        setContainedBinding(this.layoutWelcomeScreen);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        // Clears the root's binding tag now that the view is captured.
        this.rootLayout.setTag(null);
        // Stores this binding on the root view so it can be found from the view later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the full-rebind bit, while 0x1 and 0x2 are kept for changes in the
                // storage-permission and welcome-screen includes.
                mDirtyFlags = 0x4L;
        }
        // Both includes are invalidated too, so a full rebind reaches their views.
        layoutStoragePermission.invalidateAll();
        layoutWelcomeScreen.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in either include counts as pending here even when this binding's own flags
        // are zero.
        if (layoutStoragePermission.hasPendingBindings()) {
            return true;
        }
        if (layoutWelcomeScreen.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // No variable is stored, and the method returns true for any id.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field ids follow the order of the two includes: 0 is storage permission and 1 is
        // the welcome screen. Any other id returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeLayoutStoragePermission((com.zenvaro.terence.sneaker.databinding.LayoutStoragePermissionBinding) object, fieldId);
            case 1 :
                return onChangeLayoutWelcomeScreen((com.zenvaro.terence.sneaker.databinding.LayoutWelcomeScreenBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLayoutStoragePermission(com.zenvaro.terence.sneaker.databinding.LayoutStoragePermissionBinding LayoutStoragePermission, int fieldId) {
        // Only field id 0 sets bit 0x1, so after invalidateAll's 0x4 the word becomes 0x5.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLayoutWelcomeScreen(com.zenvaro.terence.sneaker.databinding.LayoutWelcomeScreenBinding LayoutWelcomeScreen, int fieldId) {
        // The same rule applies with bit 0x2. A welcome-screen change on top of a
        // storage-permission change gives 0x3, or 0x7 when the 0x4 bit is also set.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwards the owner to both includes so they observe with the same lifecycle.
        layoutStoragePermission.setLifecycleOwner(lifecycleOwner);
        layoutWelcomeScreen.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // The flags are reset before the includes bind, so a change arriving meanwhile sets a
            // fresh bit instead of being wiped.
            mDirtyFlags = 0;
        }
        // Runs the pending bindings of storage permission first, then those of the welcome screen.
        executeBindingsOn(layoutStoragePermission);
        executeBindingsOn(layoutWelcomeScreen);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
