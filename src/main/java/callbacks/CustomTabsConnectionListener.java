package callbacks;

/**
 * Told how CustomTabHelper's connection to the browser's custom tabs service goes.
 */
public interface CustomTabsConnectionListener {

    void onConnected();

    void onDisconnected();

    /** No browser on the device offers custom tabs. */
    void onUnavailable();

    /** A browser offers custom tabs but binding to it failed. */
    void onConnectionFailed();
}
