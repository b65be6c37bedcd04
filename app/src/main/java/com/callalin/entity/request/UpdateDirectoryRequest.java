/*
 * Pairs an album id with its new name. The name is sent as given, with no trimming or length check
 * here.
 */
package com.callalin.entity.request;

/**
 * Renames a cloud album.
 */
public class UpdateDirectoryRequest extends ApiRequest {
    private String dirId;
    private String newDirectoryName;

    public String getDirId() {
        return dirId;
    }

    public void setDirId(String dirId) {
        this.dirId = dirId;
    }

    public String getNewDirectoryName() {
        return newDirectoryName;
    }

    public void setNewDirectoryName(String newDirectoryName) {
        this.newDirectoryName = newDirectoryName;
    }
}
