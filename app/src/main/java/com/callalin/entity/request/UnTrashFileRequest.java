package com.callalin.entity.request;

/**
 * Restores cloud files from the recycle bin; selectAll restores all of it.
 */
public class UnTrashFileRequest extends ApiRequest {
    private java.util.List<String> fileIdList;
    private boolean selectAll;

    public java.util.List<String> getFileIdList() {
        return fileIdList;
    }

    public void setFileIdList(java.util.List<String> fileIdList) {
        this.fileIdList = fileIdList;
    }

    public boolean isSelectAll() {
        return selectAll;
    }

    public void setSelectAll(boolean selectAll) {
        this.selectAll = selectAll;
    }
}
