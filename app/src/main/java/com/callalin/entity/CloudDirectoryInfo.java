/*
 * Holds one cloud album record as plain get/set pairs with no logic, so each value is whatever was
 * last set, and fields never set stay null, false or 0. Compared with AddDirectoryRequest, it adds
 * the owner uid, coverFileId and the two time strings, which that request does not send back.
 */
package com.callalin.entity;

/**
 * One album as the cloud keeps it. Times are "yyyy-MM-dd HH:mm:ss" strings.
 */
public class CloudDirectoryInfo {
    private String dirId;
    /**
     * This uid is a String, while ApiRequest keeps the signed-in uid as a long, so any comparison
     * between the two needs a conversion by the caller.
     */
    private String uid;
    private String directoryName;
    private String coverUrl;
    private String coverFileId;
    private String dirPassword;
    private String directoryType;
    /**
     * Nothing here keeps locked and dirPassword in step; each is read and written on its own.
     */
    private boolean locked;
    private int state;
    private int fileCount;
    private String mode;
    private String parentDirId;
    /**
     * The times stay text and are never parsed here. Because the fixed-width layout puts larger
     * units first, String.compareTo on two such values orders them by time.
     */
    private String createdTime;
    private String updatedTime;

    public String getDirId() {
        return dirId;
    }

    public void setDirId(String dirId) {
        this.dirId = dirId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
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

    public String getCoverFileId() {
        return coverFileId;
    }

    public void setCoverFileId(String coverFileId) {
        this.coverFileId = coverFileId;
    }

    public String getDirPassword() {
        return dirPassword;
    }

    public void setDirPassword(String dirPassword) {
        this.dirPassword = dirPassword;
    }

    public String getDirectoryType() {
        return directoryType;
    }

    public void setDirectoryType(String directoryType) {
        this.directoryType = directoryType;
    }

    public boolean isLocked() {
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

    public int getFileCount() {
        return fileCount;
    }

    public void setFileCount(int fileCount) {
        this.fileCount = fileCount;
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

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getUpdatedTime() {
        return updatedTime;
    }

    public void setUpdatedTime(String updatedTime) {
        this.updatedTime = updatedTime;
    }
}
