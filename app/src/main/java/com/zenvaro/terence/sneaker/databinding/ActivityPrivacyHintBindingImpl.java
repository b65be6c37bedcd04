/*
 * Binds the privacy notice screen and sends taps on its two unnamed text views to the activity
 * variable. Seven slots are mapped: 0 is the root ScrollView, 1 and 2 are the clickable text
 * views, and 3 to 6 come from the id table. Each of the two click listeners carries a source id, 1
 * or 2, and onClick switches on that id. The activity is read only when a tap arrives, so setting
 * it later needs no re-registration of listeners.
 */
package com.zenvaro.terence.sneaker.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.callalin.activities.privacy.PrivacyHintActivity;

import app.resources.ViewIds;

import callback.ClickHandler;

public class ActivityPrivacyHintBindingImpl extends ActivityPrivacyHintBinding implements ClickHandler.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds.tvThirdParty, 3);
        sViewsWithIds.put(ViewIds.tvHintPermission, 4);
        sViewsWithIds.put(ViewIds.tvReadProtocol, 5);
        sViewsWithIds.put(ViewIds.layoutBtn, 6);
    }
    // views
    private final ScrollView mboundView0;
    private final TextView mboundView1;
    private final TextView mboundView2;
    // listeners
    private final android.view.View.OnClickListener mCallback1;
    private final android.view.View.OnClickListener mCallback2;

    public ActivityPrivacyHintBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ActivityPrivacyHintBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            ,(LinearLayout) bindings[6]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[3]
            );
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new ClickHandler(this, 1);
        // Both listeners exist before invalidateAll schedules the first pass that attaches them.
        mCallback2 = new ClickHandler(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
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
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        switch (variableId) {
            // Variable id 1 is the activity; any other id returns false so the caller knows the
            // variable was not handled.
            case 1 :
                setActivity((PrivacyHintActivity) variable);
                break;
            default:
                variableSet = false;
        }

                return variableSet;
    }

    @Override
    public void setActivity(PrivacyHintActivity Activity) {
        this.activity = Activity;
        synchronized(this) {
            // Sets only bit 0x1, which executeBindings never tests. That is enough, because the
            // listeners read the current activity at tap time.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Listeners are attached only when bit 0x2 is set, which invalidateAll provides. For
        // example, after setActivity alone the flags are 0x1, 0x1 & 0x2 is 0, and the existing
        // listeners stay as they are.
        if ((dirtyFlags & 0x2L) != 0) {
            mboundView1.setOnClickListener(mCallback1);
            mboundView2.setOnClickListener(mCallback2);
        }
    }
    // Dispatches clicks of the two bound text views to the activity
    @Override
    public final void onClick(int sourceId , android.view.View callbackArg_0) {
            // activity != null
            boolean activityJavaLangObjectNull = false;
            PrivacyHintActivity activity = this.activity;

            // Copying the field to a local first means the null check and the call use the same
            // reference; with a null activity a tap does nothing for either source.
            activityJavaLangObjectNull = (activity) != (null);
            if (activityJavaLangObjectNull) {
                // Source 1 belongs to the listener on slot 1 and calls close. Source 2, on slot 2,
                // calls finishWithOk. Any other id is ignored.
                if(sourceId == 1) {

                    activity.close();
                }
                else if(sourceId == 2) {

                    activity.finishWithOk();
                }
            }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
