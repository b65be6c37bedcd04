/*
 * Sends a list of album ids and one target state that applies to all of them; an unset state goes
 * out as 0.
 */
package com.callalin.entity.request;

/**
 * Puts cloud albums in the given state (-1: trash).
 */
public class TrashDirectoryRequest extends ApiRequest {
    private java.util.List<String> dirIdList;
    private int state;

    public java.util.List<String> getDirIdList() {
        return dirIdList;
    }

    public void setDirIdList(java.util.List<String> dirIdList) {
        this.dirIdList = dirIdList;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
