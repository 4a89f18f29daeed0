// Stand-in for the Fiserv Zelle SDK's configuration: the FI's application, server, institution, product and the user's token.
package zelleconfig;

/**
 * What the Zelle screens are started with.
 */
public class PowerConfig {

    public final String applicationName;
    public final String baseUrl;
    public final String institutionId;
    public final String product;
    public final String token;
    private boolean enabled;

    public PowerConfig(String applicationName, String baseUrl, String institutionId, String product, String token) {
        this.applicationName = applicationName;
        this.baseUrl = baseUrl;
        this.institutionId = institutionId;
        this.product = product;
        this.token = token;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
