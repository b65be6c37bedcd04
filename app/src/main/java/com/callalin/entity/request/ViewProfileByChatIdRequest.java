package com.callalin.entity.request;

/**
 * Asks for the profile of a user by chat id.
 */
public class ViewProfileByChatIdRequest extends ApiRequest {
    private String chatUserId;

    public String getChatUserId() {
        return chatUserId;
    }

    public void setChatUserId(String chatUserId) {
        this.chatUserId = chatUserId;
    }
}
