/*
 * Serializable holder of the signed-in user's details. uid and sessionKey have getters but no
 * setters, so they are filled only when the object is built from data, while the profile fields
 * can be edited in place.
 */
package com.callalin.entity.response;

import java.io.Serializable;

/**
 * The signed-in user, as the login answers give it and UserHelper stores it. uid 0 means nobody
 * is signed in. Gender codes: 1 female, 2 male.
 */
public class UserInfo implements Serializable {
    private long uid;
    private String account;
    private String sessionKey;
    private String nickName;
    private String profileUrl;
    /**
     * Any int is stored unchecked.
     */
    private int gender;
    private String birthDate;
    private String motto;

    public long getUid() {
        return uid;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getProfileUrl() {
        return profileUrl;
    }

    public void setProfileUrl(String profileUrl) {
        this.profileUrl = profileUrl;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    /**
     * Only code 1 gives true; 2, 0 or any other code gives false, so false does not by itself mean
     * male.
     */
    public boolean isFeMale() {
        return gender == 1;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public String getMotto() {
        return motto;
    }

    public void setMotto(String motto) {
        this.motto = motto;
    }
}
