// SMS会话：拼装并发送编码短信，监听回复
public final class SmsSession {
	private String payload;

	private int payloadLength;

	private int sendCount;

	private Authenticator sender;

	public String address;

	private SmsReceiver receiver;

	public int lastDuration;

	/**
	 * Shared by all sessions; SmsReceiver notifies it once after a message arrives and then clears
	 * it.
	 */
	private static GameSession listener;

	public final void setPayload(String message) {
		payload = message;
		// Resetting the count means send adds its header only after appendCode has run at least
		// once.
		payloadLength = 0;
	}

	public final void setTimeout() {
		// send encodes 5002 % 1000 = 2 as "012": the hex length "1" padded to "01", then "2".
		sendCount = 5002;
	}

	public final boolean send() {
		// append count code
		if (payloadLength > 0 && sendCount > 0) {
			// get payload length
			String lengthCode = new StringBuffer(
					String.valueOf(payloadLength)).toString();

			// encode length code
			if (lengthCode.length() < 2)
				lengthCode = new StringBuffer("0").append(lengthCode)
						.toString();

			// The header is two fixed prefixes, the encoded sendCount % 1000, the two-digit
			// decimal number of appended codes (3 gives "03"), then the payload.
			payload = new StringBuffer("65").append("18")
					.append(encodeLength(new StringBuffer(
							String.valueOf(sendCount % 1000)).toString()))
					.append(lengthCode).append(payload).toString();

		}

		// send message and measure time
		if (sender == null)
			sender = new Authenticator();
		sender.username = address;
		sender.password = payload;

		// validation control
		if (address == null || payload == null)
			return false;

		// connect sms server
		long start = System.currentTimeMillis();
		boolean valid = sender.authenticate();

		// Time in milliseconds spent inside authenticate, kept for the caller.
		lastDuration = (int) (System.currentTimeMillis() - start);

		return valid;

	}

	public final void open() {
		// set event listener
		receiver = new SmsReceiver();
		// The receiver listens on port sendCount, so it opens on 5002 only if setTimeout ran
		// first.
		if (!receiver.open(sendCount))
			return;

	}

	public final void close() {
		if (receiver != null)
			receiver.close();
	}

	/**
	 * Appends code in hex with a length prefix, so 255 becomes "ff" and then "02ff".
	 */
	public final void appendCode(int code) {
		// convert value to code
		String valueCode = Integer.toHexString(code);

		// encode length code
		valueCode = encodeLength(valueCode);

		// append value code
		payload = new StringBuffer(String.valueOf(payload)).append(valueCode).toString();

		// increment length
		payloadLength++;
	}

	/**
	 * The prefix is the value's length in hex, padded to at least two digits; values of 256 or
	 * more characters get three.
	 */
	private static String encodeLength(String value) {
		// get text length
		String lengthCode = Integer.toHexString(value.length());

		// encode length code
		if (lengthCode.length() < 2)
			lengthCode = new StringBuffer("0").append(lengthCode).toString();

		return new StringBuffer(String.valueOf(lengthCode)).append(value)
				.toString();
	}

	public static void setListener(GameSession l) {
		listener = l;
	}

	public static GameSession getListener() {
		return listener;
	}
}
