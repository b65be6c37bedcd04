/*
 * Names a source album, a target album and the files to move, with selectAll as the alternative to
 * listing files. Both the list and the flag are serialized, and nothing here makes them exclusive.
 */
package com.callalin.entity.request;

/**
 * Moves cloud files to another album; selectAll takes every file of srcDirId.
 */
public class MoveFileRequest extends ApiRequest {
    private String srcDirId;
    private String targetDirId;
    private java.util.List<String> fileIdList;
    private boolean selectAll;

    public String getSrcDirId() {
        return srcDirId;
    }

    public void setSrcDirId(String srcDirId) {
        this.srcDirId = srcDirId;
    }

    public String getTargetDirId() {
        return targetDirId;
    }

    public void setTargetDirId(String targetDirId) {
        this.targetDirId = targetDirId;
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
