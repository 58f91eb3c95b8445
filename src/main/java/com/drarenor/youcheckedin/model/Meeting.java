/*
 * Holds a meeting's hosts in a list that starts empty, so a reply without hosts still yields a
 * list.
 */
package com.drarenor.youcheckedin.model;

import java.util.ArrayList;

/**
 * A meeting the server found for a meeting code, with the hosts it is with.
 */
public class Meeting {

    private ArrayList<Host> hosts = new ArrayList<>();

    public ArrayList<Host> getHosts() {
        return hosts;
    }
}
