package com.callalin.entity.request;

/**
 * One page of the cloud albums under a parent (null: top level).
 */
public class DirectoryListRequest extends PagingApiRequest {
    private int state;
    private String parentDirId;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getParentDirId() {
        return parentDirId;
    }

    public void setParentDirId(String parentDirId) {
        this.parentDirId = parentDirId;
    }
}
