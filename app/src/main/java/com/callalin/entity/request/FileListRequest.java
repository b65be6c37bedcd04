/*
 * Adds an album id, a state and a sort mode to the paging fields of PagingApiRequest; state and
 * sortMode are ints and go out as 0 when never set.
 */
package com.callalin.entity.request;

/**
 * One page of the cloud files of an album.
 */
public class FileListRequest extends PagingApiRequest {
    private String dirId;
    private int state;
    private int sortMode;

    public String getDirId() {
        return dirId;
    }

    public void setDirId(String dirId) {
        this.dirId = dirId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getSortMode() {
        return sortMode;
    }

    public void setSortMode(int sortMode) {
        this.sortMode = sortMode;
    }
}
