/*
 * Data-binding class for the account deletion layout. The constructor maps the view tree into ten
 * slots, hands the views to the base class, makes four ClickHandler listeners and calls
 * invalidateAll; executeBindings then attaches those listeners when bit 4 is set. A click comes
 * back to onClick with its id and is forwarded to the current activity, if one is set.
 */
package com.zenvaro.terence.sneaker.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.resources.ViewIds;

import callback.ClickHandler;

public class ActivityAccountDeleteBindingImpl extends ActivityAccountDeleteBinding implements ClickHandler.Listener {

    // Included layouts
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;

    // Views with ids
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Values are slots in the array from mapBindings: these id-only views take 5 to 9, while
        // the root and the four clickable views fill 0 to 4.
        sViewsWithIds.put(ViewIds.layout_back, 5);
        sViewsWithIds.put(ViewIds.tvTitle, 6);
        sViewsWithIds.put(ViewIds.tv_hint, 7);
        sViewsWithIds.put(ViewIds.verificationCodeInput, 8);
        sViewsWithIds.put(ViewIds.etCode, 9);
    };
    /**
     * Starts with every bit set; the constructor's invalidateAll then narrows it to 4.
     */
    private long dirtyFlags = -1L;

    // Views
    private final RelativeLayout rootLayout;

    // Click listeners
    private final View.OnClickListener fourthClickListener, secondClickListener, thirdClickListener, backClickListener;

    public ActivityAccountDeleteBindingImpl(DataBindingComponent bindingComponent, View rootView) {
        this(bindingComponent, rootView, ViewDataBinding.mapBindings(bindingComponent, rootView, 10, sIncludes, sViewsWithIds));
    }

    private ActivityAccountDeleteBindingImpl(DataBindingComponent bindingComponent, View rootView, Object[] bindings) {
        super(bindingComponent, rootView, 0, (android.widget.EditText) bindings[9]
            , (android.widget.ImageView) bindings[1], (android.widget.LinearLayout) bindings[5]
            , (com.callalin.wiget.CustomTextView) bindings[4], (com.callalin.wiget.CustomTextView) bindings[7]
            , (br.com.simplepass.loadingbutton.customViews.CircularProgressButton) bindings[3]
            , (com.callalin.wiget.CustomTextView) bindings[2], (com.callalin.wiget.CustomTextView) bindings[6]
            , (com.dalimao.corelibrary.VerificationCodeInput) bindings[8]);

        // Initialize views
        this.ivBack.setTag(null);
        // After mapBindings has found the views, their tags are cleared, and setRootTag records
        // this binding on the root view.
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.tvGetCode.setTag(null);
        this.btnSubmit.setTag(null);
        this.tvSubtitle.setTag(null);
        setRootTag(rootView);
        // Initialize click listeners
        fourthClickListener = new ClickHandler(this, 4);
        // onClick switches on the ids 1 to 4, and executeBindings puts 1 on ivBack, 2 on
        // tvSubtitle, 3 on btnSubmit and 4 on tvGetCode.
        secondClickListener = new ClickHandler(this, 2);
        thirdClickListener = new ClickHandler(this, 3);
        backClickListener = new ClickHandler(this, 1);
        invalidateAll();
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Reading and clearing under one lock means bits set while binding runs are kept for
            // the next pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Bit 1 from setActivity fails this test, so a new activity does not reattach listeners;
        // they read the field at click time.
        if ((dirtyFlags & 4L) != 0L) {
            // Attach the click listeners once after a full invalidation.
            this.ivBack.setOnClickListener(backClickListener);
            this.tvGetCode.setOnClickListener(fourthClickListener);
            this.btnSubmit.setOnClickListener(thirdClickListener);
            this.tvSubtitle.setOnClickListener(secondClickListener);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, so any pending bits are replaced by 4.
            dirtyFlags = 4L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Any other id returns false; a value of the wrong type for id 1 or 2 throws
     * ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Variable ids: 1 is the activity, 2 the view model.
        if (1 == variableId) {
            setActivity((com.callalin.activities.user.UserDeleteActivity) variable);
        } else if (2 == variableId) {
            setViewModel((com.callalin.activities.user.UserDeleteVm) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Only stores the view model: no bit is set and no rebind requested, as executeBindings never
     * reads it.
     */
    public void setViewModel(com.callalin.activities.user.UserDeleteVm ViewModel) {
        this.viewModel = ViewModel;
    }
    @Override
    public void setActivity(com.callalin.activities.user.UserDeleteActivity Activity) {
        this.activity = Activity;
        synchronized(this) {
            // Bit 1 is set, then observers hear that variable 1 changed and a rebind is requested.
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public final void onClick(int sourceId, View callbackView) {
        // Each case reads the activity once and skips the call when it is null, so clicks before
        // setActivity do nothing; other ids are ignored.
        switch(sourceId) {
            case 1: {
                com.callalin.activities.user.UserDeleteActivity activity = this.activity;
                boolean flag = activity != null;
                if (flag) {
                    activity.onBackPressed();
                }
                break;
            }
            case 2: {
                com.callalin.activities.user.UserDeleteActivity activity = this.activity;
                boolean flag = activity != null;
                if (flag) {
                    activity.disableSendButton();
                }
                break;
            }
            case 3: {
                com.callalin.activities.user.UserDeleteActivity activity = this.activity;
                boolean flag = activity != null;
                if (flag) {
                    activity.submitDelete();
                }
                break;
            }
            case 4: {
                com.callalin.activities.user.UserDeleteActivity activity = this.activity;
                boolean flag = activity != null;
                if (flag) {
                    activity.showCheckCodeHelp();
                }
                break;
            }
        }
    }
}
