/*
 * Holds the birthday as text; nothing here parses or checks its format before it is sent.
 */
package com.callalin.entity.request;

/**
 * New birthday, "yyyy-MM-dd HH:mm:ss".
 */
public class UpdateBirthdayRequest extends ApiRequest {
    private String birthday;

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }
}
