package com.banking.bankinglibrary.model.datacontainer.account;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import java.io.Serializable;

/**
 * A credential the user signs in with besides the password, e.g. a fingerprint on this device:
 * its id and secret value (given by the server), its type (the biometric kind), the channel and
 * device it belongs to, and the consumer key it is made for.
 */
@Root(name = "alternateCredential", strict = false)
public class AlternateCredential implements Serializable {

    @Element(name = "id", required = false)
    private String id;
    @Element(name = "value", required = false)
    private String value;
    @Element(name = "type", required = false)
    private String type;
    @Element(name = "channel", required = false)
    private String channel;
    @Element(name = "deviceName", required = false)
    private String deviceName;
    @Element(name = "consumerKey", required = false)
    private String consumerKey;

    public AlternateCredential() {
    }

    public AlternateCredential(String type, String channel, String deviceName) {
        this.type = type;
        this.channel = channel;
        this.deviceName = deviceName;
    }

    public String getId() { return id; }
    public String getValue() { return value; }
    public String getType() { return type; }
    public void setConsumerKey(String consumerKey) { this.consumerKey = consumerKey; }
}
