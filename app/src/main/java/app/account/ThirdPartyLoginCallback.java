package app.account;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

/**
 * Told how a third-party sign-in goes: onStart first, then the account or an error, then
 * onComplete.
 */
public interface ThirdPartyLoginCallback {
    void onStart();

    void onGoogleSuccess(GoogleSignInAccount account);

    /** Only a WeChat sign-in delivers an authorization code; Google sign-in never calls this. */
    default void onWxAuthorizeSuccess(String code) {
    }

    void onError(String message);

    void onComplete();
}
