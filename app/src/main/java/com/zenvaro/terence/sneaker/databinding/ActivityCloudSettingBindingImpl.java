/*
 * Concrete binding for the cloud setting layout. mapBindings fills 17 slots: the LinearLayout root
 * at 0, the tool bar binding at 1 and fifteen views with IDs at 2 to 16, which the constructor
 * casts into the parent's fields. setVariable sends id 1 to setActivity and id 2 to setVm, and
 * both setters only store the reference. Dirty state uses bit 0x1 for a tool bar change and 0x8
 * for a full invalidation. executeBindings clears the flags and rebinds the tool bar, reading
 * neither variable.
 */
package com.zenvaro.terence.sneaker.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.LifecycleOwner;

import com.callalin.activities.cloud.CloudSettingActivity;
import com.callalin.activities.cloud.CloudSettingVm;

import app.resources.LayoutRes;
import app.resources.ViewIds;

public class ActivityCloudSettingBindingImpl extends ActivityCloudSettingBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // 17 is the slot count. Root slot 0 holds one layout_tool_bar include, whose binding goes
        // into slot 1.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(17);
        sIncludes.setIncludes(0
            , new String[] {"layout_tool_bar"}
            , new int[] {1}
            , new int[] {LayoutRes.layout_tool_bar});
        sViewsWithIds = new android.util.SparseIntArray();
        // Fifteen IDs fill slots 2 through 16, so the highest slot plus one gives the 17 used
        // below.
        sViewsWithIds.put(ViewIds.layout_content, 2);
        sViewsWithIds.put(ViewIds.tvHint, 3);
        sViewsWithIds.put(ViewIds.layoutTask, 4);
        sViewsWithIds.put(ViewIds.tvTransferList, 5);
        sViewsWithIds.put(ViewIds.tvProgress, 6);
        sViewsWithIds.put(ViewIds.layoutBackup, 7);
        sViewsWithIds.put(ViewIds.tvBackupKey, 8);
        sViewsWithIds.put(ViewIds.tvBackupValue, 9);
        sViewsWithIds.put(ViewIds.layoutUsage, 10);
        sViewsWithIds.put(ViewIds.tvUsageKey, 11);
        sViewsWithIds.put(ViewIds.tvUsageNumber, 12);
        sViewsWithIds.put(ViewIds.autoSyncSwitch, 13);
        sViewsWithIds.put(ViewIds.cellulaSyncSwitch, 14);
        sViewsWithIds.put(ViewIds.tvViewPlan, 15);
        sViewsWithIds.put(ViewIds.tvStateHint, 16);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    public ActivityCloudSettingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private ActivityCloudSettingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed local field, the tool bar. The casts follow the parent's parameter order:
        // autoSyncSwitch is read from slot 13 and layoutContent from slot 2.
        super(bindingComponent, root, 1
            , (android.widget.Switch) bindings[13]
            , (android.widget.Switch) bindings[14]
            , (android.widget.RelativeLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.RelativeLayout) bindings[4]
            , (LayoutToolBarBinding) bindings[1]
            , (android.widget.RelativeLayout) bindings[10]
            , (com.callalin.wiget.CustomTextView) bindings[8]
            , (com.callalin.wiget.CustomTextView) bindings[9]
            , (com.callalin.wiget.CustomTextView) bindings[3]
            , (com.callalin.wiget.CustomTextView) bindings[6]
            , (android.widget.TextView) bindings[16]
            , (com.callalin.wiget.CustomTextView) bindings[5]
            , (com.callalin.wiget.CustomTextView) bindings[11]
            , (com.callalin.wiget.CustomTextView) bindings[12]
            , (com.callalin.wiget.CustomTextView) bindings[15]
            );
        // Makes this binding the container of the tool bar before invalidateAll, so the tool bar's
        // rebind request goes through this binding.
        setContainedBinding(this.toolBar);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A full invalidation uses bit 0x8. Bits 0x2 and 0x4 are never set in this class.
                mDirtyFlags = 0x8L;
        }
        toolBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A dirty tool bar alone makes this binding report pending work.
        if (toolBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // For id 1 the value is cast to CloudSettingActivity, so a value of any other type throws
        // ClassCastException.
        if (1 == variableId) {
            setActivity((com.callalin.activities.cloud.CloudSettingActivity) variable);
        }
        else if (2 == variableId) {
            setVm((com.callalin.activities.cloud.CloudSettingVm) variable);
        }
        else {
            // Any other id returns false, telling the caller the variable was not taken.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setActivity(@Nullable CloudSettingActivity Activity) {
        // Stores the reference only. No dirty bit is set and no rebind is requested, and
        // executeBindings never reads mActivity.
        this.mActivity = Activity;
    }
    public void setVm(@Nullable CloudSettingVm Vm) {
        // Exists only on this class, so a caller needs this type or setVariable(2, ...) to use it.
        // Like setActivity, it stores the value without requesting a rebind.
        this.mVm = Vm;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the tool bar, the only observed field.
                return onToolBarChanged((LayoutToolBarBinding) object, fieldId);
        }
        return false;
    }
    private boolean onToolBarChanged(LayoutToolBarBinding ToolBar, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        // fieldId 0 means the whole tool bar changed. OR-ing the bit in keeps a
                        // pending 0x8.
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The tool bar gets the same lifecycle owner after the superclass stores it.
        toolBar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // Rebinds the included tool bar in the same pass, after this binding's flags are cleared.
        executeBindingsOn(toolBar);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): toolBar
        flag 3 (0x8L): null
    flag mapping end*/
}
