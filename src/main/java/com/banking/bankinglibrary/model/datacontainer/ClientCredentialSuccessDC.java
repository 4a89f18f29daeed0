package com.banking.bankinglibrary.model.datacontainer;

/**
 * An accepted sign-in: the consumer key and secret the server issued for this client.
 */
public class ClientCredentialSuccessDC extends BaseDataContainer {
    private String consumerKey;
    private String consumerSecret;

    public ClientCredentialSuccessDC(String consumerKey, String consumerSecret) {
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
    }

    public String getConsumerKey() {
        return consumerKey;
    }

    public String getConsumerSecret() {
        return consumerSecret;
    }
}
