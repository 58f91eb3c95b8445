/*
 * Holds only the message text, read through getMessage once the JSON reply is parsed.
 */
package com.drarenor.youcheckedin.api.api_responses;

/**
 * The server's reply to a visitor check-in or check-out upload.
 */
public class CheckInResponse {

    private String message;

    public String getMessage() {
        return message;
    }
}
