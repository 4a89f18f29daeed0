/*
 * Wraps the server's list of contact elements, each parsed as a P2PContactDataContainer. Because
 * the list is inline, the contacts sit directly under the root element.
 */
package com.banking.bankinglibrary.model.datacontainer.p2p;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's person-to-person contacts.
 */
@Root(name = "contacts", strict = false)
public class P2PContactsDataContainer extends BaseDataContainer {

    @ElementList(inline = true, entry = "contact", required = false)
    private List<P2PContactDataContainer> contacts = new ArrayList<>();

    public List<P2PContactDataContainer> getContacts() {
        // Swaps a null list for an empty one, so callers and addContact can add to the result or
        // iterate it without a null check.
        if (contacts == null) {
            contacts = new ArrayList<>();
        }
        return contacts;
    }

    public void addContact(P2PContactDataContainer contact) {
        getContacts().add(contact);
    }
}
