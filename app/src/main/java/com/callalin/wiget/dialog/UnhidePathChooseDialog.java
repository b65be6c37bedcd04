/*
 * A dialog where the user picks where unhidden files go, either back to their original path or to
 * a new directory, with a checkbox to keep the choice. The caller sets the texts and the confirm
 * listener before showing, since onCreate reads those fields once in setupViews. The code itself
 * keeps the two radio buttons mutually exclusive, through row clicks and checked-change listeners.
 * On unhide, the radio state is mapped to a CopyMode and passed to the listener with the checkbox
 * value, and then the dialog closes.
 */
package com.callalin.wiget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import copy.CopyMode;

import app.helper.AppUtils;

import app.resources.ViewIds;
import app.resources.LayoutRes;

public class UnhidePathChooseDialog extends Dialog {
    private TextView originalPathView;
    private TextView newDirTitleView;
    private TextView newDetailPathView;
    private TextView cancelText;
    private TextView unhideText;
    private CheckBox defaultCheckBox;

    private RadioButton originalPathRadio;
    private RadioButton newDirRadio;

    private View newLayout;
    private View originalLayout;

    private String originalPath;
    private String newDirTitle;
    private String newDetailPath;

    private ConfirmListener confirmListener;

    /**
     * Holds no content yet; the setters must run before show triggers onCreate.
     */
    public UnhidePathChooseDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * Runs after setupViews, so the initial setChecked on newDirRadio happens before any change
     * listener is attached.
     */
    private void bindListeners() {
        cancelText.setOnClickListener(this::onCancelClicked);
        unhideText.setOnClickListener(this::onUnhideClicked);
        originalLayout.setOnClickListener(this::onOriginalLayoutClicked);
        newLayout.setOnClickListener(this::onNewLayoutClicked);
        newDirRadio.setOnCheckedChangeListener(this::onNewDirChecked);
        originalPathRadio.setOnCheckedChangeListener(this::onOriginalChecked);
    }

    private void setupViews() {
        // The new directory is preselected each time the dialog is created.
        newDirRadio.setChecked(true);

        // A null or empty title keeps the layout's own text; the detail path works the same way.
        if (!TextUtils.isEmpty(newDirTitle)) {
            newDirTitleView.setText(newDirTitle);
        }

        if (!TextUtils.isEmpty(newDetailPath)) {
            newDetailPathView.setText(newDetailPath);
        }

        // A null or empty original path hides its text view instead of showing it blank.
        if (!TextUtils.isEmpty(originalPath)) {
            originalPathView.setText(originalPath);
            originalPathView.setVisibility(View.VISIBLE);
        } else {
            originalPathView.setVisibility(View.GONE);
        }

        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Under scoped storage the original-path row is hidden, so with the new directory
        // preselected the result is always NEW.
        if (AppUtils.isScopedStorage()) {
            originalLayout.setVisibility(View.GONE);
        } else {
            originalLayout.setVisibility(View.VISIBLE);
        }

        newLayout.setVisibility(View.VISIBLE);
    }

    private void onCancelClicked(View view) {
        dismiss();
    }

    private void onUnhideClicked(View view) {
        // Example: original radio checked gives ORIGINAL; any other state, including neither
        // checked, gives NEW.
        CopyMode copyMode = originalPathRadio.isChecked() ? CopyMode.ORIGINAL : CopyMode.NEW;
        boolean saveSettings = defaultCheckBox.isChecked();

        // The listener is optional; without one, unhide only closes the dialog.
        if (null!=confirmListener){
            confirmListener.onConfirm(copyMode, saveSettings);
        }

        dismiss();
    }

    private void onOriginalLayoutClicked(View view) {
        // A tap anywhere in the row selects its radio and clears the other one.
        originalPathRadio.setChecked(true);
        newDirRadio.setChecked(false);
    }

    private void onNewLayoutClicked(View view) {
        newDirRadio.setChecked(true);
        originalPathRadio.setChecked(false);
    }

    private void onNewDirChecked(CompoundButton buttonView, boolean isChecked) {
        // Only a change to checked acts; the setChecked(false) this causes fires the other
        // listener with false, which does nothing, so there is no loop.
        if (isChecked) {
            originalPathRadio.setChecked(false);
        }
    }

    private void onOriginalChecked(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            newDirRadio.setChecked(false);
        }
    }

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.dialog_unhide_path_choose);

        originalPathView = findViewById(ViewIds.tvOriginalPath);
        newDirTitleView = findViewById(ViewIds.tvNewDir);
        newDetailPathView = findViewById(ViewIds.tvNewDetailPath);
        cancelText = findViewById(ViewIds.tvCancel);
        unhideText = findViewById(ViewIds.tvUnhide);
        defaultCheckBox = findViewById(ViewIds.cbDefault);
        originalPathRadio = findViewById(ViewIds.rbOriginalPath);
        newDirRadio = findViewById(ViewIds.rbNewDir);
        newLayout = findViewById(ViewIds.layoutNew);
        originalLayout = findViewById(ViewIds.layoutOriginal);

        setupViews();

        bindListeners();
    }

    public void setNewDirTitle(String newDirTitle) {
        this.newDirTitle = newDirTitle;
    }

    public void setNewDetailPath(String newDetailPath) {
        this.newDetailPath = newDetailPath;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    public interface ConfirmListener{

        /**
         * usedSaveSet carries the checkbox state when unhide was tapped.
         */
        void onConfirm(CopyMode copyMode, boolean usedSaveSet);

    }
}
