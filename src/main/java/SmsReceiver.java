import java.io.IOException;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.wireless.messaging.BinaryMessage;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

// SMS服务接收器
public class SmsReceiver implements Runnable, MessageListener {
	/**
	 * Written from the receiving thread and read elsewhere without synchronisation.
	 */
	public String lastMessage;
	private MessageConnection connection;

	private String smsAddress;

	private String errorName;

	public final boolean open(int port) {
		// construct sms address
		smsAddress = new StringBuffer("sms://:").append(port).toString();

		try {
			String conStr = smsAddress;

			MessageConnection con = null;
			Connection conn = null;
			// Every port yields an "sms" address, so the Connector branch is not reached from
			// open.
			XConnection xConn = new XConnection();
			// sms addresses are served by XConnection, anything else by Connector
			if (conStr.startsWith("sms"))
				conn = xConn;
			else
				conn = Connector.open(conStr);

			// save connection
			con = (MessageConnection)conn;
			connection = con;

			// set message listener
			con.setMessageListener(this);
		} catch (Exception ex) {
			// Any failure, including a failed cast to MessageConnection, reports false and leaves
			// the connection unset.
			return false;
		}

		return true;
	}

	// event handler

	public final void notifyIncomingMessage(MessageConnection connection) {
		if (connection == null) {
			lastMessage = "no connection.";
			return;
		}

		(new Thread(this)).start();
	}

	public void run() { // receive message in separated thread
		Message message = null;

		// receive message
		while (message == null) {
			try {
				// Loops until a non-null message arrives; any exception ends the thread after
				// storing the exception class name in lastMessage.
				message = connection.receive();
			} catch (Exception ex) {
				errorName = ex.getClass().getName();
				lastMessage = errorName;
				return; // quit
			}

		}

		// save last message; binary payloads are read but not kept
		if (message instanceof BinaryMessage) {
			((BinaryMessage) message).getPayloadData();
		} else {
			// Any message that is not binary is cast to TextMessage; another message type would
			// throw here.
			TextMessage txtMessage = (TextMessage) message;
			lastMessage = txtMessage.getPayloadText();
		}

		// and trigger event
		if (SmsSession.getListener() != null) {
			// The listener is cleared after one message, so each registration gets a single
			// callback.
			SmsSession.getListener().handleMessage(this);

			SmsSession.setListener((GameSession) null);
		}
	}

	public void close() {
		try {
			if (connection != null)
				connection.close();
		} catch (IOException ioex) {
			ioex.printStackTrace();
		}
	}
}
