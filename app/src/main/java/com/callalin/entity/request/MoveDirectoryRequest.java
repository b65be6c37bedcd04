/*
 * Pairs the album being moved with the album it goes under. Both ids are plain strings and are
 * signed with the common parameters when generateSign runs after they are set.
 */
package com.callalin.entity.request;

/**
 * Moves a cloud album under another album.
 */
public class MoveDirectoryRequest extends ApiRequest {
    private String sourceDirId;
    private String targetDirId;

    public String getSourceDirId() {
        return sourceDirId;
    }

    public void setSourceDirId(String sourceDirId) {
        this.sourceDirId = sourceDirId;
    }

    public String getTargetDirId() {
        return targetDirId;
    }

    public void setTargetDirId(String targetDirId) {
        this.targetDirId = targetDirId;
    }
}
