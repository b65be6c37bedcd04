/*
 * Holds the metadata of one stored file as plain mutable fields: ids for the file, owner and
 * directory, its address and thumbnail address, source path, format, size, checksum, name,
 * timestamps and encryption settings. Values go in through the fourteen-argument constructor or
 * the setters and come out only through the getters. No field is validated, converted or derived
 * from another. The encryption fields, thumbnail address and mode can only be set through setters,
 * so code that builds an instance from the constructor must set them separately.
 */
package com.callalin.entity;

public class CloudFileInfo {
    private String fileId;
    private String uid;
    private String url;
    private String dirId;
    private String srcPath;
    private String format;
    /**
     * Both codes are raw ints with no constants or range check here, and an instance that never
     * receives them reads 0 from either getter.
     */
    private int type;
    private int state;
    /**
     * Timestamps are kept as the strings supplied, and nothing here parses or orders them, so
     * comparing instances by time falls to the caller.
     */
    private String updateTime;
    private String createdTime;
    private String srcDir;
    /**
     * A long, so sizes past the int limit of about 2.1 billion still fit.
     */
    private long fileSize;
    private String md5;
    private String fileName;
    /**
     * Defaults to false, and the key and algorithm fields below default to null, until their
     * setters run.
     */
    private boolean isEncrypted;
    private String encryptedKey;
    private String encryptedAlgorithm;
    private String thumbnailUrl;
    private String mode;

    public String getCreatedTime() {
        return createdTime;
    }

    public String getDirId() {
        return dirId;
    }

    public String getEncryptedAlgorithm() {
        return encryptedAlgorithm;
    }

    public String getEncryptedKey() {
        return encryptedKey;
    }

    public String getFileId() {
        return fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getFormat() {
        return format;
    }

    public String getMd5() {
        return md5;
    }

    public String getMode() {
        return mode;
    }

    public String getSrcDir() {
        return srcDir;
    }

    public String getSrcPath() {
        return srcPath;
    }

    public int getState() {
        return state;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public int getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getUrl() {
        return url;
    }

    public boolean isEncrypted() {
        return isEncrypted;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public void setDirId(String dirId) {
        this.dirId = dirId;
    }

    public void setEncrypted(boolean encrypted) {
        isEncrypted = encrypted;
    }

    public void setEncryptedAlgorithm(String encryptedAlgorithm) {
        this.encryptedAlgorithm = encryptedAlgorithm;
    }

    public void setEncryptedKey(String encryptedKey) {
        this.encryptedKey = encryptedKey;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setSrcDir(String srcDir) {
        this.srcDir = srcDir;
    }

    public void setSrcPath(String srcPath) {
        this.srcPath = srcPath;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setUrl(String url) {
        this.url = url;
    }

     /**
      * Fills fourteen of the nineteen fields; isEncrypted stays false and encryptedKey,
      * encryptedAlgorithm, thumbnailUrl and mode stay null until set.
      */
     public CloudFileInfo(String fileId, String uid, String url, String dirId, String srcPath, String format, int type, int state, String updateTime, String createdTime, String srcDir, long fileSize, String md5, String fileName) {
        this.fileId = fileId;
        this.uid = uid;
        this.url = url;
        this.dirId = dirId;
        this.srcPath = srcPath;
        this.format = format;
        this.type = type;
        this.state = state;
        this.updateTime = updateTime;
        this.createdTime = createdTime;
        this.srcDir = srcDir;
        this.fileSize = fileSize;
        this.md5 = md5;
        this.fileName = fileName;
    }

    /**
     * Leaves every field at its default (null, 0 or false), for code that fills an instance setter
     * by setter.
     */
    public CloudFileInfo() {
    }


}
