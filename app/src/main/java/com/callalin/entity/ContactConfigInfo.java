/*
 * Carries two support contact strings with plain accessors and no checks; either stays null until
 * set.
 */
package com.callalin.entity;

/**
 * Contact details the app shows for support (vault/contact/config.do).
 */
public class ContactConfigInfo {
    private String qq;
    private String email;

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
