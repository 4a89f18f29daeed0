package com.banking.bankinglibrary.model.datacontainer;

import com.banking.bankinglibrary.model.datacontainer.common.ContactInfo;

import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The customer's out-of-band destinations: those reached by a call and those reached by text,
 * each keyed by the number shown, and the numbers shown in order.
 */
@Root(name = "destinations", strict = false)
public class OOBDestinationDataContainer extends BaseDataContainer {

    /** The destinations as the server lists them, one contact each. */
    @ElementList(entry = "contact", inline = true, required = false)
    private List<ContactInfo> contacts = new ArrayList<>();

    private final Map<String, ContactInfo> callMap = new LinkedHashMap<>();
    private final Map<String, ContactInfo> smsMap = new LinkedHashMap<>();
    private final List<String> displayNumberList = new ArrayList<>();
    /** The VIP security-code token, when the customer has one; null otherwise. */
    private ContactInfo vipToken;

    public Map<String, ContactInfo> getCallMap() { return callMap; }
    public Map<String, ContactInfo> getSmsMap() { return smsMap; }
    public List<String> getDisplayNumberList() { return displayNumberList; }
    public ContactInfo getVipToken() { return vipToken; }

    /**
     * Sorts the listed contacts by channel once read: SMS and VOICE contacts by their number, each
     * number shown once in the order listed; a VIP contact is the security-code token, shown as an
     * entry of its own (one with neither text nor call, as the approval's code screen reads it).
     */
    @Commit
    private void sortContacts() {
        for (ContactInfo contact : contacts) {
            String protocol = contact.getProtocol();
            if ("VIP".equalsIgnoreCase(protocol)) {
                vipToken = contact;
            } else if ("SMS".equalsIgnoreCase(protocol)) {
                smsMap.put(contact.getContactInfo(), contact);
            } else if ("VOICE".equalsIgnoreCase(protocol)) {
                callMap.put(contact.getContactInfo(), contact);
            } else {
                continue;
            }
            if (!displayNumberList.contains(contact.getContactInfo())) {
                displayNumberList.add(contact.getContactInfo());
            }
        }
    }
}
