/*
 * Holds the metadata of one file upload as plain get and set pairs with no checks, so any field
 * left unset keeps its Java default of null, 0 or false and goes out as that. Nothing here derives
 * one field from another: the size, hash, paths and times are taken as the caller sets them.
 */
package com.callalin.entity.request;

/**
 * Describes a file being uploaded; sent as the "requestInfo" part of the multipart upload. Times are epoch milliseconds.
 */
public class UploadFileRequest extends ApiRequest {
    private String fileId;
    private String dirId;
    private String fileName;
    /**
     * Taken as given; nothing here compares it with the real file length.
     */
    private long fileSize;
    private String format;
    /**
     * type and state are numeric codes stored unchecked; any int is accepted.
     */
    private int type;
    private int state;
    /**
     * The field keeps its is prefix while its accessors are isEncrypted and setEncrypted, so a
     * serializer that reads fields and one that reads bean properties would name this value
     * differently; keep field and accessor names as they are when changing either.
     */
    private boolean isEncrypted;
    /**
     * Stored as given; nothing in this class computes or compares the hash.
     */
    private String md5;
    private String srcDir;
    private String srcPath;
    private String mode;
    private long createTime;
    private long updateTime;

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getDirId() {
        return dirId;
    }

    public void setDirId(String dirId) {
        this.dirId = dirId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isEncrypted() {
        return isEncrypted;
    }

    public void setEncrypted(boolean encrypted) {
        isEncrypted = encrypted;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getSrcDir() {
        return srcDir;
    }

    public void setSrcDir(String srcDir) {
        this.srcDir = srcDir;
    }

    public String getSrcPath() {
        return srcPath;
    }

    public void setSrcPath(String srcPath) {
        this.srcPath = srcPath;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
