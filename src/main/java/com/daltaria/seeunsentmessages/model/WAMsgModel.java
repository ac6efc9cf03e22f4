/*
 * Immutable holder for one message's text and creation time, filled by MainActivity from the
 * message cursor.
 */
package com.daltaria.seeunsentmessages.model;

/**
 * One stored message: its text and the time it was created.
 */
public class WAMsgModel {

    private final String message;
    private final String created_at;

    public WAMsgModel(String message, String created_at) {
        this.message = message;
        this.created_at = created_at;
    }

    public String getMessage() {
        return message;
    }

    public String getCreated_at() {
        return created_at;
    }
}
