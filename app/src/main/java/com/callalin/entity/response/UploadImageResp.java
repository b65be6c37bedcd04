package com.callalin.entity.response;

/**
 * Answer to an avatar upload: where the image is served.
 */
public class UploadImageResp {
    private String avatarUrl;

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }
}
