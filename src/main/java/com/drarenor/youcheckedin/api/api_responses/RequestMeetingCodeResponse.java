/*
 * Holds a parsed meeting-code reply in three fields with getters and no setters; any key missing
 * from the reply leaves error false and the others null.
 */
package com.drarenor.youcheckedin.api.api_responses;

/**
 * The server's reply to a meeting code request: the nine-digit code, or an error message.
 */
public class RequestMeetingCodeResponse {

    private boolean error;
    private String message;
    private String meeting_code;

    public boolean getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public String getMeetingCode() {
        return meeting_code;
    }
}
