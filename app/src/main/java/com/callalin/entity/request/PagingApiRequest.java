/*
 * Adds a page number, a page size and a mode string to the common parameters, so list requests
 * that extend it carry these in the same signed JSON.
 */
package com.callalin.entity.request;

/**
 * A request for one page of a list; pageIndex starts at 1.
 */
public class PagingApiRequest extends ApiRequest {
    private int pageIndex;
    /**
     * An unset pageSize is sent as 0, because int fields are always serialized.
     */
    private int pageSize;
    private String mode;

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }
}
