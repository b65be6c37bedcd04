package com.callalin.entity.response;

/**
 * The envelope of every backend answer: code 0 is success, any other code is a failure described
 * by msg (-1005: the session has expired). data holds the payload of a success.
 */
public class ApiResponse<T> {
    private int code;
    private String msg;
    private T data;

    public boolean isSuccess() {
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
