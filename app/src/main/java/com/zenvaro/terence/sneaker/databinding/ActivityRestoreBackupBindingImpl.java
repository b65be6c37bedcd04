/*
 * Concrete binding for the backup and restore layout. The constructor maps the tree into fourteen
 * slots, passes twelve views and the tool bar binding to the parent in parameter order, then
 * registers the tool bar as a contained binding. All state is one flag word. invalidateAll sets
 * the full-rebind bit and forwards to the tool bar; a change reported by the tool bar sets bit 0.
 * executeBindings clears both bits and runs the tool bar's pending bindings. No variables exist,
 * so setVariable accepts any id.
 */
package com.zenvaro.terence.sneaker.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.resources.LayoutRes;
import app.resources.ViewIds;

public class ActivityRestoreBackupBindingImpl extends ActivityRestoreBackupBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // 14 slots: root 0, the tool bar include in 1, and the twelve views in 2 to 13.
        sIncludes = new ViewDataBinding.IncludedLayouts(14);
        // The include under the root lands in slot 1 as a LayoutToolBarBinding, not as a plain
        // view.
        sIncludes.setIncludes(0,
            new String[] {"layout_tool_bar"},
            new int[] {1},
            new int[] {LayoutRes.layout_tool_bar});
        sViewsWithIds = new SparseIntArray();
        // Each id maps to the slot the constructor reads from; for example, tv_hint in slot 2
        // becomes hintText.
        sViewsWithIds.put(ViewIds.tv_hint, 2);
        sViewsWithIds.put(ViewIds.progress_bar, 3);
        sViewsWithIds.put(ViewIds.tv_backup, 4);
        sViewsWithIds.put(ViewIds.tv_backup_info, 5);
        sViewsWithIds.put(ViewIds.dividerBackup, 6);
        sViewsWithIds.put(ViewIds.send_to_computer, 7);
        sViewsWithIds.put(ViewIds.dividerSendToComputer, 8);
        sViewsWithIds.put(ViewIds.tvDeleteBackup, 9);
        sViewsWithIds.put(ViewIds.tv_restore, 10);
        sViewsWithIds.put(ViewIds.recover_from_computer, 11);
        sViewsWithIds.put(ViewIds.dividerRestoreFromComputer, 12);
        sViewsWithIds.put(ViewIds.tv_auto_backup, 13);
    }
    // views
    @NonNull
    private final android.view.ViewGroup rootLayout;

    public ActivityRestoreBackupBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Fourteen matches the IncludedLayouts size.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    /**
     * Slot order and parameter order differ: autoBackupSwitch, the first view parameter, comes
     * from slot 13 (tv_auto_backup), backupButton from slot 4 (tv_backup), and the tool bar
     * binding, the last parameter, from slot 1.
     */
    private ActivityRestoreBackupBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 1 local field: the tool bar include.
        super(bindingComponent, root, 1
            , (androidx.appcompat.widget.SwitchCompat) bindings[13]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[9]
            , (View) bindings[6]
            , (View) bindings[12]
            , (View) bindings[8]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ProgressBar) bindings[3]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[7]
            , (LayoutToolBarBinding) bindings[1]
            );
        // Runs after super, so toolBar is already set; from here on the tool bar rebinds together
        // with this binding.
        setContainedBinding(this.toolBar);
        this.rootLayout = (android.view.ViewGroup) bindings[0];
        // Clears the tag that mapBindings matched on the root.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the full-rebind bit; bit 0 belongs to the tool bar include.
                mDirtyFlags = 0x2L;
        }
        // The tool bar is invalidated too, so a full invalidate covers the included views and not
        // only this binding's bits.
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
        // A tool bar with pending work makes this whole binding pending.
        if (toolBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables exist; every id is reported as set.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the tool bar binding; no other local field exists.
                return onChangeToolBar((LayoutToolBarBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeToolBar(LayoutToolBarBinding ToolBar, int fieldId) {
        // Only field id 0 sets bit 0 and reports a change; other field ids from the tool bar are
        // ignored.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the owner down, so the tool bar's observations follow the same lifecycle.
        toolBar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // Flags are cleared before the tool bar runs, so a change raised during its rebind marks
        // this binding dirty again.
        executeBindingsOn(toolBar);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): toolBar
        flag 1 (0x2L): null
    flag mapping end*/
}
