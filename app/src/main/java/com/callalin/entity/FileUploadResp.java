package com.callalin.entity;

/**
 * Answer to a cloud file upload: where the file and its thumbnail are stored and the file's key.
 */
public class FileUploadResp {
    private String encryptKey;
    private String fileUrl;
    private String thumbnailUrl;

    public String getEncryptKey() {
        return encryptKey;
    }

    public void setEncryptKey(String encryptKey) {
        this.encryptKey = encryptKey;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }
}
