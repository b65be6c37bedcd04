/*
 * Carries one comment entry: its id, text, date, author id, avatar and nickname, like count,
 * target item id and the id of the user it answers. Every value is returned as stored except the
 * author nickname, which the getter passes through AppUtils.maskAccount.
 */
package com.callalin.entity;

import app.helper.AppUtils;

public class Comment {


    private int commentId;

    String content;
    String createdDate;

    int fromUid;

    String fromUidAvatar;
    /**
     * Stored unmasked, and like the other fields except commentId it is package-private, so
     * same-package code reading it directly gets the raw nickname.
     */
    String fromUidNickName;
    int likeCount;

    String resId;
    int toUid;


    public int getCommentId() {
        return commentId;
    }

    public String getContent() {
        return content;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public int getFromUid() {
        return fromUid;
    }

    public String getFromUidAvatar() {
        return fromUidAvatar;
    }

    /**
     * Masks on every read, so a nickname set through the setter does not come back unchanged
     * through this getter.
     */
    public String getFromUidNickName() {
        return AppUtils.maskAccount(fromUidNickName);
    }

    public int getLikeCount() {
        return likeCount;
    }

    public String getResId() {
        return resId;
    }

    public int getToUid() {
        return toUid;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setFromUid(int fromUid) {
        this.fromUid = fromUid;
    }

    public void setFromUidAvatar(String fromUidAvatar) {
        this.fromUidAvatar = fromUidAvatar;
    }

    public void setFromUidNickName(String fromUidNickName) {
        this.fromUidNickName = fromUidNickName;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    public void setToUid(int toUid) {
        this.toUid = toUid;
    }
}
