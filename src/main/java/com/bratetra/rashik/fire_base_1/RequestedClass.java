/*
 * Holds the sender e-mail of one request; the empty constructor lets a data mapper create it.
 */
package com.bratetra.rashik.fire_base_1;

/**
 * A request as stored under request/<donor key>/<requester key>: the requester's e-mail.
 */
public class RequestedClass {
    private String sender;

    public RequestedClass() {
    }

    public String getSender() {
        return sender;
    }
}
