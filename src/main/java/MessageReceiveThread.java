/*
 * Blocks on a message connection for a single incoming message and passes it with the connection
 * to the album's storeIncoming. It receives only once per run, and it does nothing if either
 * reference is null; any exception from receiving or storing is dropped.
 */
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;

public class MessageReceiveThread extends Thread {

    private MessageConnection connection;
    private FriendshipAlbum album;

    public MessageReceiveThread(MessageConnection mc, FriendshipAlbum app) {
        this.connection = mc;
        this.album = app;
    }

    public void run() {
        if (this.connection != null && this.album != null) {
            try {
                Message msg = this.connection.receive();
                this.album.storeIncoming(this.connection, msg);
            } catch (Exception e) {
            }
        }
    }
}
