/*
 * Maps one "account" XML element for person-to-person payments. Every element is optional. A
 * missing string stays null and a missing "default" stays false. The transfer speeds list and its
 * count go through a getter that replaces null with an empty list. Whether payments may leave the
 * account depends only on the status text.
 */
package com.banking.bankinglibrary.model.datacontainer.p2p;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

/**
 * An account person-to-person payments can be sent from: id, names and numbers to show, the
 * available balance, whether it is the default, its status and the delivery speeds it allows.
 */
@Root(name = "account", strict = false)
public class P2PAccountDataContainer extends BaseDataContainer {

    @Element(name = "id", required = false)
    private String id;
    @Element(name = "nickname", required = false)
    private String nickname;
    @Element(name = "displayAccountNumber", required = false)
    private String displayAccountNumber;
    @Element(name = "displayPrimaryMemberNumber", required = false)
    private String displayPrimaryMemberNumber;
    /**
     * The balance is a P2PMoney read from the "availableBalance" element; null when absent.
     */
    @Element(name = "availableBalance", required = false)
    private P2PMoney availableBalance;
    /**
     * Read from the "default" element; false when absent.
     */
    @Element(name = "default", required = false)
    private boolean isDefault;
    @Element(name = "status", required = false)
    private String status;
    /**
     * Each "transferSpeed" entry inside "transferSpeeds" becomes a P2PTransferSpeedEnum value.
     */
    @ElementList(name = "transferSpeeds", entry = "transferSpeed", required = false)
    private List<P2PTransferSpeedEnum> transferSpeedList = new ArrayList<>();

    public String getId() { return id; }
    public String getNickname() { return nickname; }
    public String getDisplayAccountNumber() { return displayAccountNumber; }
    public String getDisplayPrimaryMemberNumber() { return displayPrimaryMemberNumber; }
    public P2PMoney getAvailableBalance() { return availableBalance; }
    public boolean isDefault() { return isDefault; }

    /**
     * Puts an empty list in place of a null field and keeps it, so getTransferSpeedCount returns 0
     * rather than throwing.
     */
    public List<P2PTransferSpeedEnum> getTransferSpeedList() {
        if (transferSpeedList == null) {
            transferSpeedList = new ArrayList<>();
        }
        return transferSpeedList;
    }

    /**
     * Counts through getTransferSpeedList, so a null list counts as 0.
     */
    public int getTransferSpeedCount() {
        return getTransferSpeedList().size();
    }

    /** Payments may be sent only from an active account. */
    public boolean meetsActiveStatusRequirements() {
        // The comparison ignores case, so "active" and "Active" both pass. A null or missing
        // status fails.
        return "ACTIVE".equalsIgnoreCase(status);
    }
}
