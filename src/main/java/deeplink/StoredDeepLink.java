/*
 * Pairs a deep-link URI string with the epoch-millisecond time it was saved; MarketingUtils
 * serializes it to Prefs through Gson.
 */
package deeplink;

public class StoredDeepLink {
    public final long timestamp;
    public final String url;

    public StoredDeepLink(String url, long timestamp) {
        this.url = url;
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public String getUrl() {
        return this.url;
    }
}
