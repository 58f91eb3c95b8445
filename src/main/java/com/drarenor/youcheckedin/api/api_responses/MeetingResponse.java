/*
 * Carries the error flag, the message text and the meeting from the parsed JSON reply, with
 * read-only getters and no setters.
 */
package com.drarenor.youcheckedin.api.api_responses;

import com.drarenor.youcheckedin.model.Meeting;

/**
 * The server's reply to a meeting code: the meeting, or an error message.
 */
public class MeetingResponse {

    /**
     * Callers check getError first; when it is true, message carries the error instead of a
     * meeting.
     */
    private boolean error;
    private String message;
    private Meeting meeting;

    public boolean getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public Meeting getMeeting() {
        return meeting;
    }
}
