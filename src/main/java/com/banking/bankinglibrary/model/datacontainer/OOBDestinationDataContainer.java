package com.banking.bankinglibrary.model.datacontainer;

import com.banking.bankinglibrary.model.datacontainer.common.ContactInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The customer's out-of-band destinations: those reached by a call and those reached by text,
 * each keyed by the number shown, and the numbers shown in order.
 */
public class OOBDestinationDataContainer extends BaseDataContainer {

    private final Map<String, ContactInfo> callMap = new LinkedHashMap<>();
    private final Map<String, ContactInfo> smsMap = new LinkedHashMap<>();
    private final List<String> displayNumberList = new ArrayList<>();
    /** The VIP security-code token, when the customer has one; null otherwise. */
    private ContactInfo vipToken;

    public Map<String, ContactInfo> getCallMap() { return callMap; }
    public Map<String, ContactInfo> getSmsMap() { return smsMap; }
    public List<String> getDisplayNumberList() { return displayNumberList; }
    public ContactInfo getVipToken() { return vipToken; }
}
