package com.callalin.data.repository.login;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import app.flow.f_2;

public interface LoginRepository {
    /**
     * Code login takes two calls: sendCode, then checkCode for the same account.
     */
    f_2 checkCode(String registerAccount, String code);

    f_2 loginWithThirdParty(GoogleSignInAccount googleSignInAccount);

    f_2 sendCode(String registerAccount);
}
