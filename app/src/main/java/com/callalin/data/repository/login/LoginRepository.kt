/*
 * Declares account login by sending a code and then checking it, or by Google sign-in; each call
 * answers with a Flow of Result.
 */
package com.callalin.data.repository.login

import com.callalin.entity.response.UserInfo
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import kotlinx.coroutines.flow.Flow

interface LoginRepository {
    fun checkCode(account: String, code: String): Flow<Result<UserInfo>>

    fun loginWithThirdParty(account: GoogleSignInAccount?): Flow<Result<UserInfo>>

    fun sendCode(account: String): Flow<Result<Unit>>
}
