package com.siemens.mp.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;
import javax.wireless.messaging.Message;

/** Stand-in for the phone's MMS connection, opened by Connector.open("mms://..."). */
public interface MessageConnection extends Connection {

    Message newMessage(String type);

    void send(Message message) throws IOException;
}
