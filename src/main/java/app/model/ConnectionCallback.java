/*
 * Callbacks for a connection event and a delivered CustomTabsClient result.
 */
package app.model;

public interface ConnectionCallback {
    void onConnected();

    void onResult(androidx.browser.customtabs.CustomTabsClient result);
}
