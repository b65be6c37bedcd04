/*
 * First step of code-based sign-in. The user enters an email, or a phone number when the mobile
 * switch is shown and toggled, and the input is validated before a verification code is requested
 * from the server. useMobile is the shared mode flag. updateInputMode reads it to reset the field,
 * hint and suggestions, validateAccount reads it to pick the check, and the success callback
 * passes it with the account to AccountVerifyFragment, which is pushed into mainFragment. An OK
 * result for request code 101 is passed on to the hosting activity, which then finishes.
 */
package com.callalin.activities.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.OnClick;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textfield.TextInputLayout;
import com.callalin.activities.base.BaseFragment2;
import com.callalin.entity.request.SendCodeRequest;
import com.callalin.entity.response.ApiResponse;
import com.callalin.wiget.AutoSuggestAdapter;
import com.callalin.wiget.CustomTextView;
import app.resources.R;

import network.ApiClient;
import com.callalin.network.SneakerService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

import com.callalin.interfaces.TextWatcherAdapter;

import app.helper.AnalyticsUtil;
import app.helper.AppUtils;
import app.helper.ThemeHelper;

/**
 * <pre>
 *     desc   : 登录页面
 * </pre>
 */

public class AccountInputFragment extends BaseFragment2 {
    LinearLayout layoutBack;
    ImageView ivClose;
    CustomTextView tvTitle;
    TextInputLayout rlAccount;
    AutoCompleteTextView etAccount;
    CustomTextView tvNext;
    TextView tvTerms;
    TextView tvPrivacy;
    CustomTextView tvSwitchLogin;
    MaterialCheckBox cbAgree;
    private String tag = "SignInFragment";
    /**
     * The only request code onActivityResult accepts before forwarding a result.
     */
    private final int requestCode = 101;
    /**
     * Starts false, so the screen opens in email mode. Only the tv_switch_login click flips it.
     */
    private boolean useMobile = false;//是否使用手机验证码，默认使用邮箱

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_account_input;
    }

    @Override
    public void initView(View root) {
        // Next is enabled only while the field has text. Emptying it dims the button to half alpha
        // and hides any validation error.
        etAccount.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                if (s.length() > 0) {
                    tvNext.setEnabled(true);
                    tvNext.setAlpha(1.0f);
                } else {
                    tvNext.setEnabled(false);
                    tvNext.setAlpha(0.5f);
                    rlAccount.setErrorEnabled(false);
                }
            }
        });

        // The button background follows the saved theme mode; see getButtonBackground.
        tvNext.setBackgroundResource(getButtonBackground());

        //默认使用邮箱
        updateInputMode();
        // When mobile login is disabled the switch is hidden, so useMobile can never become true.
        if (!AppUtils.isMobileLoginEnabled()) {
            tvSwitchLogin.setVisibility(View.GONE);
        }
    }

    /**
     * 更新输入模式
     */
    private void updateInputMode() {
        // Runs on every mode toggle. It clears the error and the text so an email is never checked
        // as a phone number, or the other way round. Clearing the text also makes the watcher
        // disable Next.
        rlAccount.setError("");
        rlAccount.setErrorEnabled(false);
        etAccount.setText("");
        if (useMobile) {
            rlAccount.setHint(getText(R.string.input_mobile));
            etAccount.setAdapter(null);
            tvSwitchLogin.setText(R.string.login_by_email);
        } else {
            // Email mode copies the saved account history into a new list for suggestions, shown
            // after 3 typed characters. Phone mode sets the adapter to null, so no suggestions
            // appear.
            List<String> set = new ArrayList<>(AppUtils.getAccountHistory());

            AutoSuggestAdapter adapter = new AutoSuggestAdapter(
                    getActivity(), android.R.layout.select_dialog_item, set);
            etAccount.setThreshold(3);
            etAccount.setAdapter(adapter);

            rlAccount.setHint(getText(R.string.input_email));
            tvSwitchLogin.setText(R.string.login_by_mobile);
        }
    }

    /**
     * Fragments need a public no-argument constructor so the system can recreate them.
     */
    public AccountInputFragment() {
    }

    /**
     * Saved mode 3 picks the blue drawable and 2 the pink one; any other value falls back to the
     * default.
     */
    private int getButtonBackground() {
        int theme = ThemeHelper.getSavedThemeMode();
        if (theme == 3) {
            return R.drawable.background_primary_color_blue;
        } else if (theme == 2) {
            return R.drawable.background_primary_color_pink;
        }
        return R.drawable.background_primary_color;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //登录成功
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            // Only an OK result for request code 101 is forwarded. The activity receives the same
            // result code and data and finishes, ending the sign-in flow.
            getActivity().setResult(resultCode, data);
            getActivity().finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @OnClick
    public void onViewClicked(View view) {
        // Clicks are dispatched by view id; ids not listed here are ignored.
        int id = view.getId();
        if (id == R.id.layout_back) {
                AppUtils.popBackStackOrFinish(getActivity());
        } else if (id == R.id.tv_switch_login) {
                // Toggling flips the mode and wipes the current input through updateInputMode.
                useMobile = !useMobile;
                updateInputMode();
        } else if (id == R.id.tv_next) {
                // A code is requested only after the input passes the check for the current mode.
                if (validateAccount()) {
                    sendVerificationCode();
                }
        } else if (id == R.id.tvTerms) {
                AppUtils.openWebPage(getActivity(), SneakerService.POLICY);
        } else if (id == R.id.tvPrivacy) {
                AppUtils.openWebPage(getActivity(), SneakerService.PRIVACY);
        }
    }

    // 验证输入
    private boolean validateAccount() {
        AppUtils.hideKeyboard(getActivity(), getActivity().getCurrentFocus());
        String email = getInputText(etAccount);
        //验证邮箱
        if (!useMobile) {
            // Email mode rejects both empty and badly formed input. Phone mode has no separate
            // empty check and leaves that to AppUtils.isValidPhone.
            if (TextUtils.isEmpty(email) || !AppUtils.isValidEmail(email)) {
                // The error stays on the layout until the field is emptied or the mode is
                // switched.
                rlAccount.setError(getText(R.string.email_format_error));
                rlAccount.setErrorEnabled(true);
                return false;
            }
        } else {
            if (!AppUtils.isValidPhone(email)) {
                rlAccount.setError(getText(R.string.mobile_format_error));
                rlAccount.setErrorEnabled(true);
                return false;
            }
        }
        return true;
    }

    /**
     * 发送验证码
     */
    private void sendVerificationCode() {
        // Loading is hidden again in each callback, except when the fragment or activity has gone
        // by then.
        showLoading(true);
        // Captured once, so the next screen receives exactly the account the code was sent to,
        // even if the field changes during the request.
        final String account = getInputText(etAccount);

        SendCodeRequest request = new SendCodeRequest();
        request.setAccount(account);
        AppUtils.prepareRequest(getActivity(), request);

        ApiClient.getService().sendCheckCode(request).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                if (AppUtils.isActivityAlive(getActivity())) {
                    showLoading(false);
                    AnalyticsUtil.logEvent("send_code_fail", getActivity());
                    AppUtils.showToastMessage(getContext(), getString(R.string.network_not_good));
                }
            }

            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                // The response may arrive after the user has left; returning early keeps views and
                // fragments of a dead screen untouched.
                if (!isAdded() || !AppUtils.isActivityAlive(getActivity())) {
                    return;
                }
                showLoading(false);
                // On success the keys "account" and "use_mobile" are set, which
                // AccountVerifyFragment.initView reads. That fragment is then pushed into
                // R.id.mainFragment with an empty tag.
                if (response.body() != null && response.body().isSuccess()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("account", account);
                    bundle.putBoolean("use_mobile", useMobile);
                    AccountVerifyFragment accountVerifyFragment = new AccountVerifyFragment();
                    accountVerifyFragment.setArguments(bundle);
                    AnalyticsUtil.logEvent("send_code_success", getActivity());
                    AppUtils.pushFragment(R.id.mainFragment, getActivity(), accountVerifyFragment, "");
                } else {
                    // A null body, which Retrofit gives for non-2xx responses, is reported as a
                    // network problem without logging a failure event. Otherwise the server's
                    // message is shown.
                    if (response.body() == null) {
                        AppUtils.showToastMessage(getContext(), getString(R.string.network_not_good));
                        return;
                    }
                    AnalyticsUtil.logEvent("send_code_fail", getActivity());
                    AppUtils.showToastMessage(getContext(), response.body().getMsg());
                }
            }
        });
    }
}
