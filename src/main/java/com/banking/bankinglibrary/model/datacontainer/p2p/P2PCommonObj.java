package com.banking.bankinglibrary.model.datacontainer.p2p;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import java.io.Serializable;

/**
 * A person-to-person item known by its id and value, e.g. one of a contact's tokens (an e-mail
 * address or phone number).
 */
@Root(name = "token", strict = false)
public class P2PCommonObj implements Serializable {

    @Element(name = "id", required = false)
    private String id;
    @Element(name = "value", required = false)
    private String value;

    public P2PCommonObj() {
    }

    public P2PCommonObj(String id, String value) {
        this.id = id;
        this.value = value;
    }

    public String getId() { return id; }
    public String getValue() { return value; }
}
