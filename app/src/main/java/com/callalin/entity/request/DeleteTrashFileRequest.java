package com.callalin.entity.request;

/**
 * Deletes files from the cloud recycle bin for good; selectAll empties it.
 */
public class DeleteTrashFileRequest extends ApiRequest {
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
