/*
 * A rating prompt with two buttons: cancel only closes it, while confirm opens the app's store
 * comment page, logs a "go_rate" analytics event, stores the "if_rated" preference as true and
 * then closes. The layout is inflated in onCreateView and the click handlers are bound in
 * onViewCreated.
 */
package com.callalin.wiget.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import app.helper.AnalyticsUtil;
import app.helper.AppUtils;
import app.helper.PreferenceHelper;

import app.resources.LayoutRes;
import app.resources.ViewIds;

public class FiveStarRateDialog extends DialogFragment {
    private TextView cancelText;
    private TextView confirmText;

    private void onCancelClicked(View view) {
        dismiss();
    }

    private void onConfirmClicked(View view) {
        AppUtils.openMarketComments(requireContext(), "com.garverix.secretgallery2", "");
        AnalyticsUtil.logEvent("go_rate", requireContext());
        // Written only on confirm; cancelling leaves the stored flag as it was.
        PreferenceHelper.getInstance().putBoolean2("if_rated", true);
        dismiss();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.dialog_five_star_rate, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        cancelText = view.findViewById(ViewIds.tvCancel);
        confirmText = view.findViewById(ViewIds.tvConfirm);

        // Both handlers end in dismiss, so either tap closes the dialog.
        cancelText.setOnClickListener(this::onCancelClicked);
        confirmText.setOnClickListener(this::onConfirmClicked);
    }
}
