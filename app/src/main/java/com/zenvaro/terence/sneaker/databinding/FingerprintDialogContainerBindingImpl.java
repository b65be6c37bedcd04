/*
 * Finds the container's views in an inflated tree, wires in the binding of the nested content
 * layout and keeps both bindings in step. The static tables tell mapBindings which slot of its
 * result array each view or include lands in, and the constructor casts those slots into the base
 * class fields. One dirty-flag word records a pending full rebind or a change in the nested
 * binding. The lifecycle and rebind methods pass their work on to the nested binding as well.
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

public class FingerprintDialogContainerBindingImpl extends FingerprintDialogContainerBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Six slots: the root at 0, the content frame at 1, the included content binding at 2, and
        // the three ID-matched views at 3 to 5.
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        // Places the included content layout inside slot 1, the content frame, and stores its
        // binding in slot 2.
        sIncludes.setIncludes(1, 
            new String[] {"fingerprint_dialog_content"},
            new int[] {2},
            new int[] { LayoutRes.fingerprint_dialog_content});
        // Maps view IDs to slots for the views that are found by ID rather than by binding tag.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds.buttonPanel, 3);
        sViewsWithIds.put(ViewIds.spacer, 4);
        sViewsWithIds.put(ViewIds.cancel_button, 5);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    public FingerprintDialogContainerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the tree once and returns the six-slot array that the private
        // constructor unpacks.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private FingerprintDialogContainerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 1 reserves the single observable field, the included content binding,
        // which onFieldChange knows as local field 0.
        super(bindingComponent, root, 1
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.Button) bindings[5]
            , (android.widget.FrameLayout) bindings[1]
            , (com.zenvaro.terence.sneaker.databinding.FingerprintDialogContentBinding) bindings[2]
            , (android.widget.Space) bindings[4]
            );
        // Clears the binding tag that mapBindings used to find the frame, since the view is now
        // held directly.
        this.contentFrame.setTag(null);
        // Registers the nested binding as contained here, so its rebinds are driven through this
        // parent.
        setContainedBinding(this.content);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Stores this binding on the root view so it can be looked up from the view later.
        setRootTag(root);
        // Marks everything dirty at once so the first frame runs a full bind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 is the full-rebind bit, and bit 0x1 is kept for changes in the nested
                // content binding.
                mDirtyFlags = 0x2L;
        }
        // Invalidates the nested binding too, so a full rebind reaches its views.
        content.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the nested binding counts as pending here even when this binding's own
        // flags are zero.
        if (content.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variable is stored, and any id returns true.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeContent((com.zenvaro.terence.sneaker.databinding.FingerprintDialogContentBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeContent(com.zenvaro.terence.sneaker.databinding.FingerprintDialogContentBinding ContentObj, int fieldId) {
        // Only field id 0 sets bit 0x1, so after invalidateAll's 0x2 the word becomes 0x3; any
        // other id is ignored and returns false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwards the owner so the nested binding observes with the same lifecycle.
        content.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // The flags are cleared before the nested binding runs, so a change that arrives
            // meanwhile sets a fresh bit instead of being wiped.
            mDirtyFlags = 0;
        }
        // Runs any pending bindings in the nested content binding as part of this pass.
        executeBindingsOn(content);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
