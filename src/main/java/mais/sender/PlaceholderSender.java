package mais.sender;

/**
 * Sender without type, headers, listener or API call.
 */
public class PlaceholderSender extends MaisSender {

    /**
     * Protected, so it can only be created from this package or a subclass. Type, headers,
     * listener and API call all stay null, and retry is false.
     */
    protected PlaceholderSender() {
        super(null, null, null, false);
    }
}
