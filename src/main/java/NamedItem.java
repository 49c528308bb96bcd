/**
 * A reply that did not come through the inbox, such as an entry of the bundled pack list.
 */
public final class NamedItem extends SmsReceiver {
    /**
     * Keeps the entry text as lastMessage, as an inbox reply would.
     */
    public NamedItem(String message) {
        lastMessage = message;
    }
}
