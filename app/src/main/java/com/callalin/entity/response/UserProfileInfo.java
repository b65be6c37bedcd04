/*
 * Plain holder of another user's public profile; no field is checked or derived.
 */
package com.callalin.entity.response;

/**
 * The public profile of another user.
 */
public class UserProfileInfo {
    /**
     * A boxed Long, unlike the primitive uid in UserInfo, so it can be null when the value is
     * absent; assigning a null to a long throws NullPointerException.
     */
    private Long uid;
    private String nickName;
    /**
     * Kept as text, not computed from a birth date here.
     */
    private String age;
    private String motto;
    private int gender;
    private String avatarUrl;

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getMotto() {
        return motto;
    }

    public void setMotto(String motto) {
        this.motto = motto;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }
}
