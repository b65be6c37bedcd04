package com.callalin.entity.request;

/**
 * A new avatar image, Base64, with its file extension.
 */
public class UploadImageRequest extends ApiRequest {
    private String base64;
    private String format;

    public String getBase64() {
        return base64;
    }

    public void setBase64(String base64) {
        this.base64 = base64;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }
}
