/*
 * Holds the new nickname for a rename request, alongside whatever ApiRequest carries.
 */
package com.callalin.entity.request;

/**
 * New nickname of the user.
 */
public class UpdateNicknameRequest extends ApiRequest {
    private String nickName;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
