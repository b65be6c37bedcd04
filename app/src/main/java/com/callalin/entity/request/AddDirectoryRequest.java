/*
 * Carries the album attributes sent when adding or updating a cloud album, on top of the common
 * parameters inherited from ApiRequest. generateSign serializes these fields together with the
 * inherited ones through Gson, so all of them must be set before signing; a change made afterwards
 * leaves the sign describing the old values.
 */
package com.callalin.entity.request;

/**
 * Adds an album to the cloud, or updates the one with the same dirId.
 */
public class AddDirectoryRequest extends ApiRequest {
    private String dirId;
    private String directoryName;
    private String coverUrl;
    /**
     * fileCount, locked and state are primitives with no null, so Gson always sends them, as 0 or
     * false when never set.
     */
    private int fileCount;
    private String dirPassword;
    private boolean locked;
    private int state;
    private String directoryType;
    private String mode;
    /**
     * Under Gson's default settings a null parentDirId is left out of the JSON, unlike the
     * primitive fields.
     */
    private String parentDirId;

    public String getDirId() {
        return dirId;
    }

    public void setDirId(String dirId) {
        this.dirId = dirId;
    }

    public String getDirectoryName() {
        return directoryName;
    }

    public void setDirectoryName(String directoryName) {
        this.directoryName = directoryName;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public int getFileCount() {
        return fileCount;
    }

    public void setFileCount(int fileCount) {
        this.fileCount = fileCount;
    }

    public String getDirPassword() {
        return dirPassword;
    }

    public void setDirPassword(String dirPassword) {
        this.dirPassword = dirPassword;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean getLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getDirectoryType() {
        return directoryType;
    }

    public void setDirectoryType(String directoryType) {
        this.directoryType = directoryType;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getParentDirId() {
        return parentDirId;
    }

    public void setParentDirId(String parentDirId) {
        this.parentDirId = parentDirId;
    }
}
