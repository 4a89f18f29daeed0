package com.banking.bankinglibrary.model.datacontainer.p2p;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The FI's person-to-person settings: its support phone number, the smallest amount that may be
 * sent and the amount above which a shared secret is asked for.
 */
@Root(name = "fi", strict = false)
public class P2PFIDataContainer extends BaseDataContainer {

    @Element(name = "phoneNumber", required = false)
    private String phoneNumber;
    @Element(name = "minTransferAmount", required = false)
    private P2PMoney minTransferAmount;
    @Element(name = "sharedSecretThresholdAmount", required = false)
    private P2PMoney sharedSecretThresholdAmount;

    public String getPhoneNumber() { return phoneNumber; }
    public P2PMoney getMinTransferAmount() { return minTransferAmount; }
    public P2PMoney getSharedSecretThresholdAmount() { return sharedSecretThresholdAmount; }
}
