package contacts;

/**
 * The vault keys that LoginService moves to the device's key-value file at first login. The code
 * names none besides the selected account key, which LoginService adds itself.
 */
public final class ContactListBuilder {

    public static final String[] DEFAULT_KEYS = {};

    private ContactListBuilder() {
    }
}
