package app.account

import android.app.Activity
import android.content.Intent
import app.helper.AppUtils
import app.resources.StringRes
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException

/**
 * The one account helper of the app: Google sign-in through Play services. The sign-in screen is
 * started for result under [REQUEST_GOOGLE_SIGN_IN]; the host passes its results back through
 * [onActivityResult].
 */
class AccountHelperProvider private constructor() : IAccountHelper {
    private var callback: ThirdPartyLoginCallback? = null

    override fun startThirdPartyLogin(activity: Activity, platform: LoginPlatform, isBind: Boolean, callback: ThirdPartyLoginCallback) {
        this.callback = callback
        callback.onStart()
        val options = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(activity.getString(StringRes.default_web_client_id))
            .requestEmail()
            .build()
        val client = GoogleSignIn.getClient(activity, options)
        activity.startActivityForResult(client.signInIntent, REQUEST_GOOGLE_SIGN_IN)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != REQUEST_GOOGLE_SIGN_IN) {
            return
        }
        val cb = callback ?: return
        callback = null
        try {
            val account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException::class.java)
            cb.onGoogleSuccess(account)
        } catch (e: ApiException) {
            AppUtils.logTagged(TAG, "google sign-in failed: " + e.statusCode)
            cb.onError(e.message ?: e.statusCode.toString())
        } finally {
            cb.onComplete()
        }
    }

    companion object {
        private const val TAG = "AccountHelper"

        /** The request code LoginActivity and OnboardingActivity hand on to their view model. */
        const val REQUEST_GOOGLE_SIGN_IN = 1341

        private val instance: IAccountHelper = AccountHelperProvider()

        @JvmStatic
        fun getInstance(): IAccountHelper = instance
    }
}
