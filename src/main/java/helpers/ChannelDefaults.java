package helpers;

/**
 * The channel this app reports itself as to the bank's servers.
 */
public final class ChannelDefaults {

    private ChannelDefaults() {
    }

    public static String getChannel() {
        return "MOBILE";
    }
}
