/*
 * Binds the old-device layout, made of a RelativeLayout root, two includes under it (toolbar and
 * migrate) and five views with ids. mapBindings fills eight slots. Slots 1 and 2 hold the include
 * bindings, observed as local fields 0 and 1, and slots 3 to 7 hold the views. Each child binding
 * takes part in invalidation, pending checks, lifecycle ownership and execution, with the toolbar
 * handled before migrate.
 */
package com.zenvaro.terence.sneaker.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.callalin.wiget.CustomTextView;

import app.resources.LayoutRes;
import app.resources.ViewIds;

public class ActivityOldDeviceBindingImpl extends ActivityOldDeviceBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Eight slots: the root, two includes and five views with ids; mapBindings gets the same
        // 8.
        sIncludes = new ViewDataBinding.IncludedLayouts(8);
        sIncludes.setIncludes(0, 
            new String[] {"layout_tool_bar", "layout_migrate"},
            new int[] {1, 2},
            new int[] {LayoutRes.layout_tool_bar, LayoutRes.layout_migrate});
        sViewsWithIds = new SparseIntArray();
        // These slot numbers drive the constructor's casts. For example, slot 3 (scan_view)
        // becomes scanView and slot 7 (tv_info) becomes tvInfo.
        sViewsWithIds.put(ViewIds.scan_view, 3);
        sViewsWithIds.put(ViewIds.layout_scan, 4);
        sViewsWithIds.put(ViewIds.layout_crop, 5);
        sViewsWithIds.put(ViewIds.view_line, 6);
        sViewsWithIds.put(ViewIds.tv_info, 7);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout rootLayout;

    public ActivityOldDeviceBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ActivityOldDeviceBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 means one local field per include. The cast arguments follow the parent
        // constructor's order, not slot order.
        super(bindingComponent, root, 2
            , (android.widget.RelativeLayout) bindings[5]
            , (LayoutMigrateBinding) bindings[2]
            , (android.widget.RelativeLayout) bindings[4]
            , (LayoutToolBarBinding) bindings[1]
            , (me.dm7.barcodescanner.zxing.ZXingScannerView) bindings[3]
            , (CustomTextView) bindings[7]
            , (android.view.View) bindings[6]
            );
        setContainedBinding(this.layoutMigrate);
        setContainedBinding(this.layoutToolBar);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 belongs to this binding; 0x1 and 0x2 are reserved for the two includes.
                mDirtyFlags = 0x4L;
        }
        layoutToolBar.invalidateAll();
        layoutMigrate.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // True if either include still has pending work, even when this binding's flags are 0.
        if (layoutToolBar.hasPendingBindings()) {
            return true;
        }
        if (layoutMigrate.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Dispatches by local field id, 0 for the toolbar and 1 for migrate; unknown ids report no
        // change.
        switch (localFieldId) {
            case 0 :
                return onChangeLayoutToolBar((LayoutToolBarBinding) object, fieldId);
            case 1 :
                return onChangeLayoutMigrate((LayoutMigrateBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLayoutToolBar(LayoutToolBarBinding LayoutToolBar, int fieldId) {
        switch (fieldId) {
            // Only field id 0, the whole toolbar object, sets bit 0x1.
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeLayoutMigrate(LayoutMigrateBinding LayoutMigrate, int fieldId) {
        switch (fieldId) {
            // Only field id 0 on migrate sets bit 0x2. For example, flags of 0x1 become 0x3.
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        layoutToolBar.setLifecycleOwner(lifecycleOwner);
        layoutMigrate.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Flags are zeroed before the children run; then toolbar and migrate execute their own
            // pending bindings.
            mDirtyFlags = 0;
        }
        executeBindingsOn(layoutToolBar);
        executeBindingsOn(layoutMigrate);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): layoutToolBar
        flag 1 (0x2L): layoutMigrate
        flag 2 (0x4L): null
    flag mapping end*/
}
