/*
 * Holds the motto text; Gson omits a null motto from the JSON.
 */
package com.callalin.entity.request;

/**
 * New motto of the user.
 */
public class UpdateMottoRequest extends ApiRequest {
    private String motto;

    public String getMotto() {
        return motto;
    }

    public void setMotto(String motto) {
        this.motto = motto;
    }
}
