/*
 * An int field is always sent, so an unset gender goes out as 0.
 */
package com.callalin.entity.request;

/**
 * New gender code: 1 female, 2 male.
 */
public class UpdateGenderRequest extends ApiRequest {
    private int gender;

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }
}
