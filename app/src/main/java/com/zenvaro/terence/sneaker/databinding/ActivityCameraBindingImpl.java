/*
 * Concrete binding for the camera layout. mapBindings fills a seven-slot array from the view tree:
 * the FrameLayout root goes to slot 0 and the six views with IDs go to slots 1 to 6. The
 * constructor casts each slot into the parent's fields. A single dirty bit is set by invalidateAll
 * and cleared by executeBindings, which binds nothing else.
 */
package com.zenvaro.terence.sneaker.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.resources.ViewIds;

public class ActivityCameraBindingImpl extends ActivityCameraBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @NonNull
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // These slot numbers index the array that mapBindings returns. The highest slot, 6, plus
        // the root slot gives the size 7 passed below.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(ViewIds.camera, 1);
        sViewsWithIds.put(ViewIds.imageSwitch, 2);
        sViewsWithIds.put(ViewIds.imagePreview, 3);
        sViewsWithIds.put(ViewIds.btnReturn, 4);
        sViewsWithIds.put(ViewIds.btnTake, 5);
        sViewsWithIds.put(ViewIds.btnOK, 6);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout rootLayout;

    public ActivityCameraBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ActivityCameraBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The order matches the parent's parameters. btnOK comes first even though its ID sits at
        // slot 6, and camera is read from slot 1.
        super(bindingComponent, root, 0
            , (com.callalin.wiget.TypeButton) bindings[6]
            , (com.callalin.wiget.TypeButton) bindings[4]
            , (android.widget.Button) bindings[5]
            , (com.otaliastudios.cameraview.CameraView) bindings[1]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[2]
            );
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        // The root's tag is cleared before setRootTag stores this binding on the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks the binding dirty, so a first, empty bind pass is scheduled.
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
        // Every id returns true and nothing is kept, because this binding takes no variables.
        boolean variableSet = true;
            return variableSet;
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
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
