/*
 * Sends an asynchronous config query for a fixed product key. On success it copies three
 * ad-related flags from the response into preferences, where other code reads them later.
 */
package app.helper;

import com.callalin.entity.request.ConfigRequest;
import com.callalin.entity.response.ApiResponse;
import com.callalin.entity.response.CommonConfigResponse;
import com.callalin.interfaces.ApiResponseCallback;

import network.ApiClient;

public abstract class ConfigFetcher {

    public static void fetchAdConfig(){
        final ConfigRequest request = new ConfigRequest("xcbxxGoogleProduct");
        ApiClient.getService().queryConfig(request).enqueue(new ApiResponseCallback<ApiResponse<CommonConfigResponse>>() {
            @Override
            protected void onSuccess(ApiResponse<CommonConfigResponse> data) {
                // getData() is read three times without a null check, and each flag is written as
                // a separate preference.
                PreferenceHelper.getInstance().putBoolean2("ad_open",data.getData().isAdOpen);
                PreferenceHelper.getInstance().putBoolean2("ad_retry_open",data.getData().isAdRetryOpen);
                PreferenceHelper.getInstance().putBoolean2("function_plp_open",data.getData().isShowPlpAd);
            }

            @Override
            protected void onError(int code, String msg) {

            }
        });
    }
}
