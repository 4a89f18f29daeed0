package com.banking.bankinglibrary.model.datacontainer.p2p;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

/**
 * A person-to-person contact as the provider keeps it: id, names and the tokens (e-mail
 * addresses, phone numbers, accounts) payments can be sent to. The same object is sent when a
 * contact is added.
 */
@Root(name = "contact", strict = false)
public class P2PContactDataContainer extends BaseDataContainer {

    @Element(name = "id", required = false)
    private String id;
    @Element(name = "firstName", required = false)
    private String firstName;
    @Element(name = "lastName", required = false)
    private String lastName;
    @ElementList(name = "contactInfo", entry = "token", required = false)
    private List<P2PCommonObj> contactInfo = new ArrayList<>();

    public P2PContactDataContainer() {
    }

    /** A contact to add: its names and the token payments go to. */
    public P2PContactDataContainer(String firstName, String lastName, String token) {
        this.firstName = firstName;
        this.lastName = lastName;
        contactInfo.add(new P2PCommonObj(null, token));
    }

    public String getId() { return id; }
    public String getFirstName() { return firstName; }
    public String getLastName() { return lastName; }

    public List<P2PCommonObj> getContactInfo() {
        if (contactInfo == null) {
            contactInfo = new ArrayList<>();
        }
        return contactInfo;
    }

    /** The contact's token with this id, or null. */
    public P2PCommonObj getContactTokenFromContactInfo(String tokenId) {
        for (P2PCommonObj token : getContactInfo()) {
            if (token.getId() != null && token.getId().equals(tokenId)) {
                return token;
            }
        }
        return null;
    }

    /** True when the contact has an id and at least one token. */
    public boolean hasValidData() {
        return id != null && !id.isEmpty() && !getContactInfo().isEmpty();
    }
}
