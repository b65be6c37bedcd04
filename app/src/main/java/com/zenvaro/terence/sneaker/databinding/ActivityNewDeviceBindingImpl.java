/*
 * Binds the new-device layout, which includes two layouts, a toolbar and a migrate section, each
 * with its own binding. mapBindings fills seven slots: the root, the two include bindings in slots
 * 1 and 2, and four views with ids in slots 3 to 6. Both child bindings are contained and
 * observed. Invalidation, pending checks, the lifecycle owner and execution are each forwarded to
 * both children, toolbar first.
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

public class ActivityNewDeviceBindingImpl extends ActivityNewDeviceBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(7);
        // Both includes hang off the root at index 0. Tag layout_tool_bar fills slot 1 and
        // layout_migrate fills slot 2.
        sIncludes.setIncludes(0, 
            new String[] {"layout_tool_bar", "layout_migrate"},
            new int[] {1, 2},
            new int[] {LayoutRes.layout_tool_bar, LayoutRes.layout_migrate});
        sViewsWithIds = new SparseIntArray();
        // These are plain views found by id, in slots 3 to 6. The constructor's casts read these
        // same slot numbers.
        sViewsWithIds.put(ViewIds.layout_content, 3);
        sViewsWithIds.put(ViewIds.iv_bar_code, 4);
        sViewsWithIds.put(ViewIds.tv_hint, 5);
        sViewsWithIds.put(ViewIds.tv_wifiName, 6);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    public ActivityNewDeviceBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ActivityNewDeviceBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 means two local fields: the toolbar binding as id 0 and the migrate binding as id
        // 1, matching the cases in onFieldChange.
        super(bindingComponent, root, 2
            , (android.widget.ImageView) bindings[4]
            , (android.widget.RelativeLayout) bindings[3]
            , (LayoutMigrateBinding) bindings[2]
            , (LayoutToolBarBinding) bindings[1]
            , (CustomTextView) bindings[5]
            , (CustomTextView) bindings[6]
            );
        // Registers both includes as children of this binding, so their rebind requests are routed
        // here.
        setContainedBinding(this.layoutMigrate);
        setContainedBinding(this.layoutToolBar);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is this binding's own bit; 0x1 and 0x2 record toolbar and migrate changes.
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
        // Pending work in either child counts as pending here. The toolbar is checked first, and a
        // true result skips the migrate check.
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
        // Local field 0 is the toolbar and 1 is migrate; any other id reports no change.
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
            case 0: {
                synchronized(this) {
                        // A whole-object change (field id 0) on the toolbar sets bit 0x1; other
                        // field ids leave the flags alone.
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeLayoutMigrate(LayoutMigrateBinding LayoutMigrate, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        // The same rule applies to migrate with bit 0x2. For example, after
                        // invalidateAll has set 0x4, a migrate change makes the flags 0x6.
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
            // Flags are zeroed first, and then each child runs its own pending bindings, toolbar
            // before migrate.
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
