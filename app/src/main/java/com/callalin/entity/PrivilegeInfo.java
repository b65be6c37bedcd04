package com.callalin.entity;

/**
 * One premium privilege of the old buy page: its icon and its text.
 */
public class PrivilegeInfo {
    public final int drawableId;
    public String text;

    public PrivilegeInfo(int drawableId, String text) {
        this.drawableId = drawableId;
        this.text = text;
    }
}
