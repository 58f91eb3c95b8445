/*
 * Carries the error flag, the message, the organization and its host list from the parsed JSON
 * reply, with read-only getters.
 */
package com.drarenor.youcheckedin.api.api_responses;

import com.drarenor.youcheckedin.model.Host;
import com.drarenor.youcheckedin.model.Organization;

import java.util.ArrayList;

/**
 * The server's reply to a booth code: the organization and its hosts.
 */
public class OrganizationResponse {

    private boolean error;
    private String message;
    private Organization organization;
    /**
     * Typed as ArrayList, so it can go straight to HostAdapter's constructor, which takes that
     * type.
     */
    private ArrayList<Host> hosts;

    public boolean getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public Organization getOrganization() {
        return organization;
    }

    public ArrayList<Host> getHosts() {
        return hosts;
    }
}
