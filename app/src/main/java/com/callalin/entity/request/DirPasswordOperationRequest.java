/*
 * Carries an album id and a password string. Both go into the JSON that generateSign signs, so set
 * them before it runs.
 */
package com.callalin.entity.request;

/**
 * Sets or cancels the password of a cloud album.
 */
public class DirPasswordOperationRequest extends ApiRequest {
    private String dirId;
    private String password;

    public String getDirId() {
        return dirId;
    }

    public void setDirId(String dirId) {
        this.dirId = dirId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
