/*
 * Exposes only the login reply's message; no other reply value has a field here.
 */
package com.drarenor.youcheckedin.api.api_responses;

/**
 * The server's reply to a user login.
 */
public class UserResponse {

    private String message;

    public String getMessage() {
        return message;
    }
}
