package com.callalin.entity;

/**
 * Answer to a third-party login: the signed-in user.
 */
public class SignUpOrSignInfo {
    private com.callalin.entity.response.UserInfo user;

    public com.callalin.entity.response.UserInfo getUser() {
        return user;
    }

    public void setUser(com.callalin.entity.response.UserInfo user) {
        this.user = user;
    }
}
