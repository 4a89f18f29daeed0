// Stand-in for the risk-assessment (TAS) SDK's client credentials holder (the SDK is not served by any registry).
package tas;

public class TasClientInfo {
    private String vendorId;
    private String clientId;
    private String clientKey;
    private String appName;

    public void setVendorId(String vendorId) {
        this.vendorId = vendorId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setClientKey(String clientKey) {
        this.clientKey = clientKey;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }
}
