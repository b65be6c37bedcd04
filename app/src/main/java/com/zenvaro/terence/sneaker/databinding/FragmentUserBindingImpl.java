/*
 * Concrete binding for the user-profile layout. A static table maps thirty-seven view ids to slots
 * 1 through 37. mapBindings fills a 38-entry array from the inflated tree, with the root in slot
 * 0, and the private constructor casts each slot into the matching superclass field. The layout
 * has no variables, so setVariable accepts every id without storing anything, and executeBindings
 * only clears the dirty flag that invalidateAll set.
 */
package com.zenvaro.terence.sneaker.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import app.resources.ViewIds;

public class FragmentUserBindingImpl extends FragmentUserBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Null because the layout includes no other layouts whose bindings would need creating.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot numbers here are the indexes the private constructor reads. Adding or renumbering
        // an entry means updating the constructor and the array size in the public constructor as
        // well.
        sViewsWithIds.put(ViewIds.toolbar, 1);
        sViewsWithIds.put(ViewIds.iv_head, 2);
        sViewsWithIds.put(ViewIds.layoutNickName, 3);
        sViewsWithIds.put(ViewIds.tv_name, 4);
        sViewsWithIds.put(ViewIds.tvUserId, 5);
        sViewsWithIds.put(ViewIds.ivTrophy, 6);
        sViewsWithIds.put(ViewIds.tvEdit, 7);
        sViewsWithIds.put(ViewIds.layoutBadge, 8);
        sViewsWithIds.put(ViewIds.ivBadge, 9);
        sViewsWithIds.put(ViewIds.tvPremiumType, 10);
        sViewsWithIds.put(ViewIds.tvHintInfo, 11);
        sViewsWithIds.put(ViewIds.tvGetNow, 12);
        sViewsWithIds.put(ViewIds.layoutPremium, 13);
        sViewsWithIds.put(ViewIds.ivPro, 14);
        sViewsWithIds.put(ViewIds.tvPro, 15);
        sViewsWithIds.put(ViewIds.layout_setting, 16);
        sViewsWithIds.put(ViewIds.iv_setting, 17);
        sViewsWithIds.put(ViewIds.layout_language, 18);
        sViewsWithIds.put(ViewIds.iv_language, 19);
        sViewsWithIds.put(ViewIds.layout_bin, 20);
        sViewsWithIds.put(ViewIds.iv_pattern, 21);
        sViewsWithIds.put(ViewIds.layout_find, 22);
        sViewsWithIds.put(ViewIds.iv_find, 23);
        sViewsWithIds.put(ViewIds.layout_fingerprint, 24);
        sViewsWithIds.put(ViewIds.iv_fingerprint, 25);
        sViewsWithIds.put(ViewIds.layout_theme, 26);
        sViewsWithIds.put(ViewIds.iv_theme, 27);
        sViewsWithIds.put(ViewIds.layout_not_lost, 28);
        sViewsWithIds.put(ViewIds.iv_alter, 29);
        sViewsWithIds.put(ViewIds.layout_qq, 30);
        sViewsWithIds.put(ViewIds.iv_qq, 31);
        sViewsWithIds.put(ViewIds.tvContact, 32);
        sViewsWithIds.put(ViewIds.ivFeedBackDot, 33);
        sViewsWithIds.put(ViewIds.layout_privacy, 34);
        sViewsWithIds.put(ViewIds.iv_privacy, 35);
        sViewsWithIds.put(ViewIds.layout_policy, 36);
        sViewsWithIds.put(ViewIds.iv_policy, 37);
    }
    private final LinearLayout mboundView0;
    private long mDirtyFlags = -1L;

    public FragmentUserBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 38 covers the 37 mapped slots plus slot 0 for the root view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 38, sIncludes, sViewsWithIds));
    }

  private FragmentUserBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are read in superclass parameter order, so the indexes jump around: ivAlter comes
        // from slot 29 (iv_alter) and ivBadge from slot 9 (ivBadge). Each cast assumes the view
        // with that id has that type in the layout.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[29]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.TextView) bindings[33]
            , (android.widget.ImageView) bindings[23]
            , (android.widget.ImageView) bindings[25]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.ImageView) bindings[21]
            , (android.widget.ImageView) bindings[37]
            , (android.widget.ImageView) bindings[35]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.ImageView) bindings[31]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.ImageView) bindings[27]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.RelativeLayout) bindings[8]
            , (android.widget.RelativeLayout) bindings[20]
            , (android.widget.RelativeLayout) bindings[22]
            , (android.widget.RelativeLayout) bindings[24]
            , (android.widget.RelativeLayout) bindings[18]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.RelativeLayout) bindings[28]
            , (android.widget.RelativeLayout) bindings[36]
            , (android.widget.RelativeLayout) bindings[13]
            , (android.widget.RelativeLayout) bindings[34]
            , (android.widget.RelativeLayout) bindings[30]
            , (android.widget.RelativeLayout) bindings[16]
            , (android.widget.RelativeLayout) bindings[26]
            , (android.widget.RelativeLayout) bindings[1]
            , (com.callalin.wiget.CustomTextView) bindings[32]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[11]
            , (com.callalin.wiget.CustomTextView) bindings[4]
            , (android.widget.TextView) bindings[10]
            , (com.callalin.wiget.CustomTextView) bindings[15]
            , (com.callalin.wiget.CustomTextView) bindings[5]
            );
        // Slot 0 holds the root LinearLayout, kept privately because no superclass field exposes
        // it.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clearing the tag removes the layout tag the inflater stored. setRootTag then tags the
        // root with this binding so the binding can later be looked up from the view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets the single flag bit 0x1. Any nonzero value keeps hasPendingBindings true
                // until executeBindings writes 0.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads the flag under the same lock that invalidateAll and executeBindings use when
        // writing it.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // The layout declares no variables, so this method stores nothing and returns true for any
        // id.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so there is never a change to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Nothing is bound to any view; the only effect is resetting the flag, for example from
        // 0x1 after construction to 0.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
