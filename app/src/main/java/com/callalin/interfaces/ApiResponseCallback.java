package com.callalin.interfaces;

import android.content.Intent;

import com.callalin.activities.login.LoginActivity;
import com.callalin.application.SneakerApplication;
import com.callalin.entity.response.ApiResponse;
import com.callalin.util.UserHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.helper.ActivityStack;
import app.helper.AppUtils;

import app.resources.StringRes;

/**
 * Raw Callback; only bodies that are ApiResponse reach onSuccess or onError.
 */
public abstract class ApiResponseCallback implements Callback {

    protected abstract void onError(int code, String message);

    protected abstract void onSuccess(Object data);

    @Override
    public void onFailure(Call call, Throwable t) {
        // -999 marks transport failures, separate from any code sent by the server.
        int code = -999;
        String message;
        // Chooses between a no-network message and a poor-network message.
        if (!AppUtils.isNetworkAvailable(SneakerApplication.getInstance())) {
            message = SneakerApplication.getInstance().getString(StringRes.net_work_error);
        } else {
            message = SneakerApplication.getInstance().getString(StringRes.network_not_good);
        }
        onError(code, message);
    }

    @Override
    public void onResponse(Call call, Response response) {
        // A response that is not OK, or a body that is not ApiResponse, triggers no callback at
        // all.
        if (AppUtils.isResponseOk(response)) {

            Object body = response.body();

            if (body instanceof ApiResponse) {
                ApiResponse resp = (ApiResponse) body;
                if (resp.isSuccess()) {
                    onSuccess(body);
                } else if (resp.getCode() == -1005) {
                    // session expired
                    onSessionExpired();
                } else {
                    onError(resp.getCode(), resp.getMsg());
                }
            }
        }
    }

    /**
     * Logs out, sends the user to login and clears the activity stack. NEW_TASK is needed because
     * the application context is not an Activity.
     */
    protected void onSessionExpired() {
        UserHelper.logout(SneakerApplication.getInstance());
        AppUtils.showToastRes(SneakerApplication.getInstance(), StringRes.session_expire);
        Intent intent = new Intent(SneakerApplication.getInstance(), LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SneakerApplication.getInstance().startActivity(intent);
        ActivityStack.finishAll();
    }
}
