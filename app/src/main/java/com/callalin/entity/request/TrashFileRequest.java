package com.callalin.entity.request;

/**
 * Moves cloud files of an album to the recycle bin; selectAll takes every file of dirId.
 */
public class TrashFileRequest extends ApiRequest {
    private String dirId;
    private java.util.List<String> fileIdList;
    private boolean selectAll;

    public String getDirId() {
        return dirId;
    }

    public void setDirId(String dirId) {
        this.dirId = dirId;
    }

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
