/*
 * Shows a UserProfileActivity's profile data and forwards the report click back to that activity.
 * The activity exposes four ObservableField<String> values: age, motto, report text and nickname.
 * Each is shown in its own TextView, and a click on tvReport calls onReportClick. setActivity or a
 * change in one field sets a bit in mDirtyFlags and requests a rebind. executeBindings then copies
 * and clears the bits and re-reads only the fields whose masks match. It re-registers an observer
 * on each field it reads before writing the text. The bit layout is the flag mapping listed at the
 * end, and local field ids 0 to 3 match bits 0x1 to 0x8.
 */
package com.zenvaro.terence.sneaker.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.callalin.activities.user.UserProfileActivity;

import app.resources.ViewIds;

import callback.ClickHandler;

public class ActivityUserProfileBindingImpl extends ActivityUserProfileBinding implements ClickHandler.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // There are no included layouts; the table lists only the profile and gender images (slots
        // 5 and 6). mapBindings locates the bound text views in slots 1 to 4 without this table.
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(ViewIds.ivProfile, 5);
        sViewsWithIds.put(ViewIds.ivGender, 6);
    }
    // views
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;
    // listeners
    private final View.OnClickListener mCallback6;

    /**
     * The layout has 7 slots: the CoordinatorLayout root in slot 0, four bound text views in slots
     * 1 to 4 and two images in slots 5 and 6.
     */
    private long mDirtyFlags = -1L;    public ActivityUserProfileBindingImpl(DataBindingComponent dataBindingComponent, View root) {
        this(dataBindingComponent, root, mapBindings(dataBindingComponent, root, 7, sIncludes, sViewsWithIds))
;    }
    private ActivityUserProfileBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 is the number of observable fields this binding can track, one per
        // updateRegistration id 0 to 3.
        super(bindingComponent, root, 4
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[4]
            );
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Clears the tags on the four text views that receive values in executeBindings.
        this.tvAge.setTag(null);
        this.tvMotto.setTag(null);
        this.tvNickname.setTag(null);
        this.tvReport.setTag(null);
        setRootTag(root);
        // listeners
        mCallback6 = new ClickHandler(this, 1);
        // mCallback6 is built just above, before this call, so the first pass can attach it under
        // bit 0x20. It ignores sourceId 1 because onClick handles a single source.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20L is flag 5, which the flag map ties to no field. Every mask in
                // executeBindings (0x3f, 0x31, 0x32, 0x34, 0x38, 0x20) contains it, so this one
                // bit makes every branch run.
                mDirtyFlags = 0x20L;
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
        // Variable id 1 is the activity; any other id returns false and leaves state untouched.
        if (1 == variableId) {
            setActivity((com.callalin.activities.user.UserProfileActivity) variable);
        }
        else {
            variableSet = false;
            }
        return variableSet;
    }

    @Override
    public void setActivity(com.callalin.activities.user.UserProfileActivity Activity) {
        // Setting bit 0x10 makes all four text masks match, so each field is re-read from the new
        // activity. The click listener's mask, 0x20, is not set, which is enough because onClick
        // reads mActivity at click time. notifyPropertyChanged(1) tells property listeners about
        // id 1.
        this.mActivity = Activity;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the id passed to updateRegistration: 0 age, 1 motto, 2 report text, 3
        // nickname. Any other id returns false.
        switch (localFieldId) {
            case 0 :
                return onField0Changed((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onField1Changed((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onField2Changed((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onField3Changed((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onField0Changed(androidx.databinding.ObservableField<java.lang.String> ageField, int fieldId) {
        // Only fieldId 0 from the age field counts. It sets bit 0x1, which the 0x31 mask picks up
        // on the next pass.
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
    private boolean onField1Changed(androidx.databinding.ObservableField<java.lang.String> mottoField, int fieldId) {
        // A change to the motto field sets bit 0x2, which the 0x32 mask picks up.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onField3Changed(androidx.databinding.ObservableField<java.lang.String> nickNameField, int fieldId) {
        // Handles local field 3, the nickname. It sets bit 0x8, which the 0x38 mask picks up.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onField2Changed(androidx.databinding.ObservableField<java.lang.String> reportTextField, int fieldId) {
        // Handles local field 2, the report text. It sets bit 0x4, which the 0x34 mask picks up.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public final void onClick(int sourceId, View view) {
        // The activity is read once into a local. A click before setActivity, or after it was set
        // to null, does nothing.
        UserProfileActivity activity = mActivity;
        if (activity != null) {
            activity.onReportClick();
        }
    }

    @Override
    protected void executeBindings() {
        // The bits are copied and cleared under the lock, so a change made after this point sets
        // bits for the next pass and is not lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.callalin.activities.user.UserProfileActivity activity = mActivity;
        java.lang.String activityAgeFieldGet = null;
        java.lang.String activityMottoFieldGet = null;
        java.lang.String activityReportTextFieldGet = null;
        java.lang.String activityNickNameFieldGet = null;

        // 0x3f covers all six flags, so any pending bit enters the read section.
        if ((dirtyFlags & 0x3fL) != 0) {

            // 0x31 combines the age bit 0x1, the activity bit 0x10 and the full bit 0x20. For
            // example, if only the nickname changed (dirtyFlags 0x8), 0x8 & 0x31 is 0, so age is
            // skipped, while 0x8 & 0x38 is non-zero, so only the nickname is re-read.
            if ((dirtyFlags & 0x31L) != 0) {
                androidx.databinding.ObservableField<java.lang.String> ageField = null;

                if (activity != null) {
                    // read activity.ageField
                    ageField = activity.getAgeField();
                }
                // Points observer slot 0 at the field just read, which is null when there is no
                // activity, so later changes to it arrive as local field 0.
                updateRegistration(0, ageField);


                // With no activity or no field, the text stays null and null is written to tvAge
                // below.
                if (ageField != null) {
                    // read activity.ageField.get()
                    activityAgeFieldGet = ageField.get();
                }
            }
            // 0x32 combines the motto bit 0x2 with 0x10 and 0x20.
            if ((dirtyFlags & 0x32L) != 0) {
                androidx.databinding.ObservableField<java.lang.String> mottoField = null;

                if (activity != null) {
                    // read activity.mottoField
                    mottoField = activity.getMottoField();
                }
                updateRegistration(1, mottoField);


                if (mottoField != null) {
                    // read activity.mottoField.get()
                    activityMottoFieldGet = mottoField.get();
                }
            }
            // 0x34 combines the report-text bit 0x4 with 0x10 and 0x20.
            if ((dirtyFlags & 0x34L) != 0) {
                androidx.databinding.ObservableField<java.lang.String> reportTextField = null;

                if (activity != null) {
                    // read activity.reportTextField
                    reportTextField = activity.getReportTextField();
                }
                updateRegistration(2, reportTextField);


                if (reportTextField != null) {
                    // read activity.reportTextField.get()
                    activityReportTextFieldGet = reportTextField.get();
                }
            }
            // 0x38 combines the nickname bit 0x8 with 0x10 and 0x20.
            if ((dirtyFlags & 0x38L) != 0) {
                androidx.databinding.ObservableField<java.lang.String> nickNameField = null;

                if (activity != null) {
                    // read activity.nickNameField
                    nickNameField = activity.getNickNameField();
                }
                updateRegistration(3, nickNameField);


                if (nickNameField != null) {
                    // read activity.nickNameField.get()
                    activityNickNameFieldGet = nickNameField.get();
                }
            }
        }
        // The writes use the same masks as the reads, so a TextView is updated only when its value
        // was re-read in this pass.
        if ((dirtyFlags & 0x31L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvAge, activityAgeFieldGet);
        }
        if ((dirtyFlags & 0x32L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvMotto, activityMottoFieldGet);
        }
        if ((dirtyFlags & 0x38L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvNickname, activityNickNameFieldGet);
        }
        // The click listener is attached only on a full invalidation (0x20), which the constructor
        // triggers through invalidateAll.
        if ((dirtyFlags & 0x20L) != 0) {

            this.tvReport.setOnClickListener(mCallback6);
        }
        if ((dirtyFlags & 0x34L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvReport, activityReportTextFieldGet);
        }
    }
    /* flag mapping
        flag 0 (0x1L): activity.ageField
        flag 1 (0x2L): activity.mottoField
        flag 2 (0x4L): activity.reportTextField
        flag 3 (0x8L): activity.nickNameField
        flag 4 (0x10L): activity
        flag 5 (0x20L): null
    flag mapping end*/
}
