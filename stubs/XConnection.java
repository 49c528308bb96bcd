// Stand-in for the phone's SMS inbox on the reply port. The game's SMS server is not rebuilt, so
// nothing in the game sends here; a test or a try hands the open inbox a text with deliver, which
// notifies the listener and is then returned by receive. After close, receive fails.
import java.io.IOException;
import java.util.Date;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

public final class XConnection implements MessageConnection {
    private static XConnection open;
    private boolean closed;
    private MessageListener listener;
    private Message inbox;

    public XConnection() {
        open = this;
    }

    /**
     * Hands the open inbox a text message, as the SMS server's reply would arrive.
     */
    public static void deliver(String text) {
        XConnection connection = open;
        MessageListener l;
        synchronized (connection) {
            connection.inbox = new Text(text);
            connection.notifyAll();
            l = connection.listener;
        }
        if (l != null) {
            l.notifyIncomingMessage(connection);
        }
    }

    /**
     * Gives null here; WMA returns a new message of the given type.
     */
    public Message newMessage(String type) {
        return null;
    }

    public Message newMessage(String type, String address) {
        return null;
    }

    /**
     * Always 0 here; WMA gives the number of segments the message needs.
     */
    public int numberOfSegments(Message msg) {
        return 0;
    }

    public synchronized Message receive() throws IOException {
        while (!closed && inbox == null) {
            try {
                wait();
            } catch (InterruptedException e) {
                throw new IOException("interrupted");
            }
        }
        if (closed) {
            throw new IOException("connection closed");
        }
        Message message = inbox;
        inbox = null;
        return message;
    }

    public void send(Message msg) throws IOException {
        // Always fails here; WMA sends the message.
        throw new IOException("no SMS here");
    }

    public synchronized void setMessageListener(MessageListener l) {
        listener = l;
    }

    public synchronized void close() {
        closed = true;
        notifyAll();
    }

    private static final class Text implements TextMessage {
        private String text;
        private String address;
        private final Date timestamp = new Date();

        Text(String text) {
            this.text = text;
        }

        public String getPayloadText() {
            return text;
        }

        public void setPayloadText(String text) {
            this.text = text;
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
    }
}
