/*
 * Maps one offer XML element through Simple XML into plain fields, with a setter only for the
 * status. Every element is optional, so an absent number stays 0 and an absent text stays null.
 */
package com.banking.bankinglibrary.model.datacontainer.useroffers;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

/**
 * One merchant offer of an account: its texts, image, expiry, status (new or added to the card)
 * and the payouts already made for it.
 */
@Root(name = "offer", strict = false)
public class OfferRedemption extends BaseDataContainer {

    /**
     * These are the values of the status element. A missing status reads as 0, which is
     * OFFER_STATUS_NEW.
     */
    public static final int OFFER_STATUS_NEW = 0;
    public static final int OFFER_STATUS_ON_CARD = 1;

    @Element(name = "id", required = false)
    private String id;
    @Element(name = "checksum", required = false)
    private String checkSum;
    @Element(name = "imageId", required = false)
    private String imageId;
    @Element(name = "merchantName", required = false)
    private String merchantName;
    @Element(name = "offerType", required = false)
    private String offerType;
    /**
     * data = true makes Simple XML write this text as a CDATA section.
     */
    @Element(name = "postMessage", required = false, data = true)
    private String postMessage;
    @Element(name = "expiryDate", required = false)
    private String expiryDate;
    /**
     * Holds the number of days left as the server sends it. It is 0 both when the element is
     * absent and when it is sent as 0.
     */
    @Element(name = "daysLeft", required = false)
    private int daysLeft;
    @Element(name = "status", required = false)
    private int offerStatus;
    @ElementList(name = "redemptions", entry = "redemption", required = false)
    private List<RedemptionInfo> redemptionInfo = new ArrayList<>();

    public String getId() { return id; }
    public String getCheckSum() { return checkSum; }
    public String getImageId() { return imageId; }
    public String getMerchantName() { return merchantName; }
    public String getOfferType() { return offerType; }
    public String getPostMessage() { return postMessage; }
    public String getExpiryDate() { return expiryDate; }
    public int getDaysLeft() { return daysLeft; }
    public int getOfferStatus() { return offerStatus; }
    /**
     * Changes the status only on this object, for example to OFFER_STATUS_ON_CARD.
     */
    public void setOfferStatus(int offerStatus) { this.offerStatus = offerStatus; }

    /**
     * Replaces a null list with an empty one, so callers can loop without a null check. The
     * returned list is the field itself, so changes to it change the offer.
     */
    public List<RedemptionInfo> getRedemptionInfo() {
        if (redemptionInfo == null) {
            redemptionInfo = new ArrayList<>();
        }
        return redemptionInfo;
    }
}
