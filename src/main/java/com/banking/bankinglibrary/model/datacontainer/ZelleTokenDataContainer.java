package com.banking.bankinglibrary.model.datacontainer;

/**
 * The Zelle session token the server issued for an action of the customer.
 */
public class ZelleTokenDataContainer extends BaseDataContainer {

    private String token;

    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
}
