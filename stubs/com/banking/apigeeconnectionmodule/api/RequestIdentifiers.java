// Stand-in for the Apigee connection module's request identifiers (the module is not in the tree nor on any registry).
package com.banking.apigeeconnectionmodule.api;

/** Who asks: the device's IP address, a client id and a request id, sent as headers with each request. */
public class RequestIdentifiers {
    private final String originatingIp;
    private final String clientId;
    private final String requestId;

    public RequestIdentifiers(String originatingIp, String clientId, String requestId) {
        this.originatingIp = originatingIp;
        this.clientId = clientId;
        this.requestId = requestId;
    }

    public String getOriginatingIp() {
        return originatingIp;
    }

    public String getClientId() {
        return clientId;
    }

    public String getRequestId() {
        return requestId;
    }
}
