/*
 * Builds a fragment's view from the layout id a subclass supplies, binds its ButterKnife fields to
 * that view and then passes the root to initView, so initView can already use the bound fields.
 * The binding is released when the view is destroyed. A single lazily created progress dialog is
 * reused by every showLoading call.
 */
package com.callalin.activities.base;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import app.helper.AppUtils;

/**
 * Base of the older screens' fragments: inflates getLayoutId(), binds the subclass's ButterKnife
 * fields, hands the root to initView and shows one shared progress dialog. A fragment that
 * inflates its own view overrides onCreateView instead.
 */
public class BaseFragment2 extends Fragment {
    private Unbinder unbinder;
    private Dialog progressDialog;

    /**
     * Subclasses that rely on the default onCreateView override this to name their layout.
     */
    protected int getLayoutId() {
        return 0;
    }

    /**
     * Called once per view creation, after binding, with the inflated root.
     */
    public void initView(View root) {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(getLayoutId(), container, false);
        // Binding must come before initView because initView reads the bound fields.
        unbinder = ButterKnife.bind(this, root);
        initView(root);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding drops the references to the destroyed view's widgets; nulling the field makes
        // a second call skip it.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    protected String getInputText(android.widget.TextView view) {
        // Leading and trailing spaces are dropped, so an input of only spaces gives an empty
        // string.
        return view.getText().toString().trim();
    }

    protected void showLoading(boolean visible) {
        // A dialog needs a live window, so nothing is shown or dismissed once the activity is
        // finishing or gone.
        if (!AppUtils.isActivityAlive(getActivity())) {
            return;
        }
        if (visible) {
            // Created on first use and kept, so repeated calls show the same dialog instead of
            // stacking new ones.
            if (progressDialog == null) progressDialog = new ProgressDialog(getActivity());
            // Showing an already visible dialog is skipped; hiding only acts on a dialog that
            // exists and is visible.
            if (!progressDialog.isShowing()) progressDialog.show();
        } else if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
