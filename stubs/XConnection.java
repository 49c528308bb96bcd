// Stand-in for the phone's SMS inbox on the reply port. The game's SMS server is not rebuilt,
// so no reply ever arrives: receive waits until close and then fails.
import java.io.IOException;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;

public final class XConnection implements MessageConnection {
    private boolean closed;

    public Message newMessage(String type) {
        return null;
    }

    public Message newMessage(String type, String address) {
        return null;
    }

    public int numberOfSegments(Message msg) {
        return 0;
    }

    public synchronized Message receive() throws IOException {
        while (!closed) {
            try {
                wait();
            } catch (InterruptedException e) {
                throw new IOException("interrupted");
            }
        }
        throw new IOException("connection closed");
    }

    public void send(Message msg) throws IOException {
        throw new IOException("no SMS here");
    }

    public void setMessageListener(MessageListener l) {
    }

    public synchronized void close() {
        closed = true;
        notifyAll();
    }
}
