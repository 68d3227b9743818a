/*
 * Ports opened here are held in one static table shared by all connections.
 */
package phone;

import java.io.IOException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.wireless.messaging.BinaryMessage;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

/**
 * Stand-in for the SMS network. "sms://number" or "sms://number:port" sends; "sms://:port" opens a
 * port of this phone and receives. A message for a port that is open in this emulator is delivered
 * there, as if this phone were the other one; any other message is written out with Phone.send.
 */
class SmsConnection implements MessageConnection {

    private static final Hashtable ports = new Hashtable();

    private final String url;
    private final String port;
    private final Vector received = new Vector();
    private MessageListener listener;

    SmsConnection(String url) {
        this.url = url;
        if (url.startsWith("sms://:")) {
            port = url.substring(7);
            ports.put(port, this);
        } else {
            port = null;
        }
    }

    public Message newMessage(String type) {
        return newMessage(type, url);
    }

    public Message newMessage(String type, String address) {
        // Any type other than TEXT_MESSAGE gives a binary message here, whereas WMA throws
        // IllegalArgumentException for an unknown type.
        Sms message = TEXT_MESSAGE.equals(type) ? (Sms) new Text() : new Binary();
        message.setAddress(address);
        return message;
    }

    public int numberOfSegments(Message message) {
        // Always one segment in this stub, whereas WMA counts the segments the payload needs.
        return 1;
    }

    public void send(Message message) throws IOException {
        String address = message.getAddress();
        int colon = address.indexOf(':', 6);
        SmsConnection target = colon < 0 ? null : (SmsConnection) ports.get(address.substring(colon + 1));
        if (target == null) {
            Phone.send("SMS to " + address + "\n" + message);
        } else {
            target.deliver(message);
        }
    }

    private void deliver(Message message) {
        synchronized (received) {
            received.addElement(message);
            received.notifyAll();
        }
        if (listener != null) {
            listener.notifyIncomingMessage(this);
        }
    }

    public Message receive() throws IOException {
        synchronized (received) {
            while (received.isEmpty()) {
                try {
                    received.wait();
                } catch (InterruptedException e) {
                    throw new java.io.InterruptedIOException();
                }
            }
            Message message = (Message) received.elementAt(0);
            received.removeElementAt(0);
            return message;
        }
    }

    public void setMessageListener(MessageListener listener) {
        this.listener = listener;
    }

    /**
     * Closing only frees the port, so later calls still work here, while WMA throws IOException on
     * a closed connection.
     */
    public void close() {
        if (port != null) {
            ports.remove(port);
        }
    }

    private abstract static class Sms implements Message {
        private String address;
        private final Date timestamp = new Date();

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public Date getTimestamp() {
            return timestamp;
        }
    }

    private static class Text extends Sms implements TextMessage {
        private String text;

        public String getPayloadText() {
            return text;
        }

        public void setPayloadText(String text) {
            this.text = text;
        }

        public String toString() {
            return "text: " + text;
        }
    }

    private static class Binary extends Sms implements BinaryMessage {
        private byte[] data;

        public byte[] getPayloadData() {
            return data;
        }

        public void setPayloadData(byte[] data) {
            this.data = data;
        }

        public String toString() {
            StringBuffer hex = new StringBuffer("binary, " + data.length + " bytes:");
            for (int i = 0; i < data.length; i++) {
                hex.append(' ').append(Integer.toHexString(data[i] & 0xFF));
            }
            return hex.toString();
        }
    }
}
