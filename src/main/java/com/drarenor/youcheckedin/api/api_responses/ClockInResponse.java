/*
 * Holds only the message text, read through getMessage once the JSON reply is parsed.
 */
package com.drarenor.youcheckedin.api.api_responses;

/**
 * The server's reply to a staff clock-in upload.
 */
public class ClockInResponse {

    private String message;

    public String getMessage() {
        return message;
    }
}
