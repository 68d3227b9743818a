/*
 * Collects the subject, addresses as "type: address" lines and parts in adding order, and toString
 * writes them one per line in that order.
 */
package com.siemens.mp.wireless.messaging;

import java.util.Date;
import java.util.Vector;

import javax.wireless.messaging.Message;

/** Stand-in for the phone's MMS: a subject, typed addresses and parts. */
public class MultipartMessage implements Message {

    private String address;
    private String subject;
    private final Vector addresses = new Vector();
    private final Vector parts = new Vector();
    private final Date timestamp = new Date();

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public boolean addAddress(String type, String address) {
        addresses.addElement(type + ": " + address);
        return true;
    }

    public void addMessagePart(MessagePart part) {
        parts.addElement(part);
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public String toString() {
        StringBuffer text = new StringBuffer("subject: " + subject);
        for (int i = 0; i < addresses.size(); i++) {
            text.append('\n').append(addresses.elementAt(i));
        }
        for (int i = 0; i < parts.size(); i++) {
            text.append("\npart: ").append(parts.elementAt(i));
        }
        return text.toString();
    }
}
