package app.account

import android.app.Activity
import android.content.Intent

/**
 * Starts a third-party sign-in from an activity and takes that activity's result back.
 */
interface IAccountHelper {
    /**
     * [isBind] is true when the account is linked to a user who is already signed in; the
     * sign-in itself runs the same way.
     */
    fun startThirdPartyLogin(activity: Activity, platform: LoginPlatform, isBind: Boolean, callback: ThirdPartyLoginCallback)

    /** Every result the host activity receives is passed here; other request codes are ignored. */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
}
