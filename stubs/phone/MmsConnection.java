/*
 * Every message type requested gives a multipart message addressed to this URL.
 */
package phone;

import com.siemens.mp.wireless.messaging.MessageConnection;
import com.siemens.mp.wireless.messaging.MultipartMessage;

import java.io.IOException;

import javax.wireless.messaging.Message;

/** Stand-in for the MMS network: a sent message is written out with Phone.send. */
class MmsConnection implements MessageConnection {

    private final String url;

    MmsConnection(String url) {
        this.url = url;
    }

    public Message newMessage(String type) {
        MultipartMessage message = new MultipartMessage();
        message.setAddress(url);
        return message;
    }

    public void send(Message message) throws IOException {
        Phone.send("MMS via " + url + "\n" + message);
    }

    public void close() {
    }
}
