package com.callalin.entity.request;

/**
 * An error log the app sends to the server.
 */
public class UploadErrorLogRequest extends ApiRequest {
    private String errorLog;

    public String getErrorLog() {
        return errorLog;
    }

    public void setErrorLog(String errorLog) {
        this.errorLog = errorLog;
    }
}
