package com.callalin.entity.request;

/**
 * Asks for the profile of a user by uid.
 */
public class ViewProfileRequest extends ApiRequest {
    private long viewUserId;

    public long getViewUserId() {
        return viewUserId;
    }

    public void setViewUserId(long viewUserId) {
        this.viewUserId = viewUserId;
    }
}
