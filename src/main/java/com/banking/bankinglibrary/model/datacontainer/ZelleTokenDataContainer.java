package com.banking.bankinglibrary.model.datacontainer;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The Zelle session token the server issued for an action of the customer.
 */
@Root(name = "zelleToken", strict = false)
public class ZelleTokenDataContainer extends BaseDataContainer {

    @Element(name = "token", required = false)
    private String token;

    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
}
