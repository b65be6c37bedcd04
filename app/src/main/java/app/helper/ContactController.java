/*
 * Holds the support contact details (qq and email) in one lazily created instance, starting from
 * built-in defaults and refreshing them from the server. fetchContactConfig queues the request.
 * Its callback overwrites each field only with a non-empty value and then logs the result.
 * getEmail2 returns whatever is stored at that moment, so a read before the callback runs sees the
 * default.
 */
package app.helper;

import android.app.Application;
import android.text.TextUtils;

import com.callalin.application.SneakerApplication;
import com.callalin.entity.ContactConfigInfo;
import com.callalin.entity.request.ApiRequest;
import com.callalin.entity.response.ApiResponse;
import com.callalin.interfaces.ApiResponseCallback;

import network.ApiClient;

public class ContactController {
    /**
     * Created by the first getInstance call. Every later call returns this same object.
     */
    private static ContactController instance;

    private final String TAG = "ContactController";
    /**
     * These defaults stay in effect until fetchContactConfig returns a non-empty value.
     */
    private String qq = "10000001";
    private String email = "support@company.example";

    private ContactController() {
    }

    /**
     * Static accessors let the anonymous callback below read and write the fields.
     */
    static String readEmail(ContactController $this) {
        return $this.email;
    }

    static String readQq(ContactController $this) {
        return $this.qq;
    }

    static void writeQq(ContactController $this, String qq) {
        $this.qq = qq;
    }

    /**
     * 获取实例
     */
    public synchronized static ContactController getInstance() {
        // The method is synchronized on the class, so two threads racing here cannot create two
        // instances.
        if (instance == null) {
            instance = new ContactController();
        }
        return instance;
    }

    /**
     * Asynchronous. On error, or with an empty qq, the current values are kept.
     */
    public void fetchContactConfig() {
        Application application = SneakerApplication.getInstance();
        // enqueue returns at once, so the fields change only later, when the callback runs.
        ApiClient.getService().queryContactConfig(AppUtils.prepareRequest(application, new ApiRequest())).enqueue(new ApiResponseCallback<ApiResponse<ContactConfigInfo>>() {
            @Override
            protected void onSuccess(ApiResponse<ContactConfigInfo> data) {
                // Only a non-empty qq replaces the stored one.
                if (!TextUtils.isEmpty(data.getData().getQq())) {
                    writeQq(ContactController.this, data.getData().getQq());
                }
                if (!TextUtils.isEmpty(data.getData().getEmail())) {
                    // The same rule as for qq applies: an empty email keeps the current value.
                    ContactController.this.email = data.getData().getEmail();
                }
                // Runs after both updates, so it logs the stored values, including any default
                // left unchanged.
                AppUtils.logTagged(TAG, String.format(" qq %s email %s ", readQq(ContactController.this), readEmail(ContactController.this)));
            }

            @Override
            protected void onError(int code, String msg) {

            }
        });
    }

    public String getEmail2() {
        return email;
    }

}
