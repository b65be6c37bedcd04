/*
 * Second step of code sign-in. It shows where the code was sent, starts a 60-second resend
 * countdown and submits the code as soon as the input reports it complete. A successful check
 * saves the returned UserInfo, starts InfoInitService and finishes the activity with RESULT_OK and
 * the user under "login_info". The resend link requests a new code for the same account and
 * restarts the countdown on success. onDestroyView releases the timer.
 */
package com.callalin.activities.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dalimao.corelibrary.VerificationCodeInput;
import com.callalin.activities.base.BaseFragment2;
import com.callalin.entity.request.SendCodeRequest;
import com.callalin.entity.request.UserCheckCodeRequest;
import com.callalin.entity.response.ApiResponse;
import com.callalin.entity.response.UserInfo;
import com.callalin.service.InfoInitService;
import com.callalin.wiget.VerifyCodeTimer;
import com.callalin.wiget.CustomTextView;
import app.resources.R;

import network.ApiClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.helper.AnalyticsUtil;
import app.helper.AppUtils;
import com.callalin.util.UserHelper;

/**
 * <pre>
 *     desc   : 短信、邮箱输入
 * </pre>
 */

public class AccountVerifyFragment extends BaseFragment2 {
    LinearLayout layoutBack;
    CustomTextView tvTitle;
    VerificationCodeInput verificationCodeInput;
    CustomTextView tvHint;
    CustomTextView tvReSend;
    /**
     * Taken from the "account" argument and used by both verifyCode and resendCode. It stays null
     * if no arguments were set.
     */
    String account;
    private String tag = "AccountVerifyFragment";
    private VerifyCodeTimer countDownTimer;
    /**
     * Overwritten from "use_mobile" whenever arguments exist. Bundle.getBoolean returns false for
     * a missing key, so the default of true holds only without arguments.
     */
    private boolean useMobile = true;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_account_verify;
    }

    @Override
    public void initView(View root) {

        if (getArguments() != null) {
            account = getArguments().getString("account");
            useMobile = getArguments().getBoolean("use_mobile");
            if (!TextUtils.isEmpty(account)) {
                // The "sent to" hint appears only for a non-empty account.
                tvHint.setText(getString(R.string.code_send_to, account));
            }
        }

        // There is no submit button; completing the input starts verification at once.
        verificationCodeInput.setOnCompleteListener(code -> onCodeInputComplete(code));
        // 60 * 1000 gives a 60000 ms countdown ticking every 1000 ms, tied to tvReSend. It starts
        // immediately because a code was just sent.
        countDownTimer = new VerifyCodeTimer(tvReSend, 60 * 1000, 1000);
        countDownTimer.setIntervalHint(getString(R.string.code_interval_hint));
        countDownTimer.start();
    }

    private void onCodeInputComplete(String code) {
        AppUtils.logTagged(tag, "完成输入：" + code);
        verifyCode(code);
    }

    private void verifyCode(String code) {
        showLoading(true);
        UserCheckCodeRequest request = new UserCheckCodeRequest();
        request.setAccount(account);
        request.setCheckCode(code);
        AppUtils.prepareRequest(getActivity(), request);

        ApiClient.getService().loginOrRegByCheckCode(request).enqueue(new Callback<ApiResponse<UserInfo>>() {
            @Override
            public void onFailure(Call<ApiResponse<UserInfo>> call, Throwable t) {
                if (isAdded()) {
                    showLoading(false);
                    // The code input is set enabled again on failure and on every response that
                    // reaches the views, so a wrong code can be retried.
                    verificationCodeInput.setEnabled(true);
                    AppUtils.showToastMessage(getContext(), getString(R.string.network_not_good));
                }
            }

            @Override
            public void onResponse(Call<ApiResponse<UserInfo>> call, Response<ApiResponse<UserInfo>> response) {
                // Returns early if the fragment or activity has gone, so no views are touched
                // after leaving.
                if (!isAdded() || !AppUtils.isActivityAlive(getActivity())) {
                    return;
                }
                verificationCodeInput.setEnabled(true);
                showLoading(false);
                if (response.body() != null && response.body().isSuccess()) {
                    if (getActivity() == null) return;
                    //保存用户信息
                    UserInfo userInfo = response.body().getData();
                    // The user is saved before InfoInitService is started and before the activity
                    // finishes.
                    UserHelper.INSTANCE.saveUserInfo(getActivity(), userInfo);
                    //开启服务
                    Intent intent = new Intent(getActivity(), InfoInitService.class);
                    getActivity().startService(intent);

                    //登录成功
                    Intent data = new Intent();
                    // The caller receives the signed-in user under "login_info" together with
                    // RESULT_OK.
                    data.putExtra("login_info", userInfo);
                    getActivity().setResult(Activity.RESULT_OK, data);
                    getActivity().finish();

                    // finish() does not stop this method, so these events are still logged after
                    // the finish request.
                    AnalyticsUtil.logEvent("login_success", getContext());
                    AppUtils.logTagged(tag, "login success");
                } else {
                    // Both failure events are logged for every non-success, including a null body,
                    // before the null check.
                    AnalyticsUtil.logEvent("login_fail", getContext());
                    AnalyticsUtil.logEvent("check_code_fail", getContext());
                    if (response.body() == null) {
                        AppUtils.showToastMessage(getContext(), getString(R.string.network_not_good));
                        return;
                    }
                    AppUtils.showToastMessage(getContext(), response.body().getMsg());
                }
            }
        });
    }

    /**
     * 重新发送验证码
     */
    private void resendCode(String account) {
        // Resending uses the same account that came in through the arguments.
        AppUtils.hideKeyboard(getActivity(), getActivity().getCurrentFocus());
        showLoading(true);
        SendCodeRequest request = new SendCodeRequest();
        request.setAccount(account);
        AppUtils.prepareRequest(getActivity(), request);

        ApiClient.getService().sendCheckCode(request).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                if (isAdded() && AppUtils.isActivityAlive(getActivity())) {
                    showLoading(false);
                    AnalyticsUtil.logEvent("check_code_fail", getActivity());
                    AppUtils.showToastMessage(getContext(), getString(R.string.network_not_good));
                }
            }

            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                if (!isAdded() || !AppUtils.isActivityAlive(getActivity())) {
                    return;
                }
                showLoading(false);
                if (response.body() != null && response.body().isSuccess()) {
                    // The countdown restarts only after the server confirms a new code was sent.
                    if (countDownTimer != null) countDownTimer.start();
                } else {
                    AnalyticsUtil.logEvent("check_code_fail", getActivity());
                    if (response.body() == null) {
                        AppUtils.showToastMessage(getContext(), getString(R.string.network_not_good));
                        return;
                    }
                    AppUtils.showToastMessage(getContext(), response.body().getMsg());
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The timer, created in initView with tvReSend, is released together with the view.
        if (countDownTimer != null) countDownTimer.release();
    }

    @OnClick
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.layout_back) {
                AppUtils.popBackStackOrFinish(getActivity());
        } else if (id == R.id.tv_help) {
                showHelpDialog();
        } else if (id == R.id.tv_resend) {
                resendCode(account);
        }
    }

    private void showHelpDialog() {
        // The help text follows the mode: mobile help for phone accounts, mail help otherwise. The
        // dialog's button callback is empty.
        int message = useMobile ? R.string.check_code_mobile_help : R.string.check_code_mail_help;
        AppUtils.showIconDialogDefault(getActivity(), message, R.string.get_it,
                R.drawable.ic_mail_outline_white, new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    }
                });
    }
}
