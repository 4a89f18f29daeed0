/*
 * Extends the base subscription with an authorization id and a list of business entries, both
 * optional elements that the Simple XML framework reads into and writes from the subscription
 * element. The constructors fill the business entries through setBusinessInfo, so a caller's list
 * is copied rather than shared.
 */
package com.banking.bankinglibrary.model.datacontainer.subscription;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

import org.simpleframework.xml.Root;

/**
 * A subscription as the service lists it for a business (TIN-enabled) user.
 */
@Root(name = "subscription", strict = false)
public class BMASubscription extends Subscription {

    /**
     * Leaves the auth id null and the business entries as the empty list from the field
     * initializer.
     */
    public BMASubscription() {
        super();
    }

    @Element(name = "authId", required = false)
    private String mAuthId;
    @ElementList(name = "businessInfo", required = false)
    private List<Entry> mBusinessInfo = new ArrayList<Entry>();

    public BMASubscription(String fiId, String fiCustomerId, String eventTypeId, List<Entry> eventEntries,
                           String authId, List<Entry> businessInfo, List<SubscriptionAction> subscriptionActions) {
        super(fiId, fiCustomerId, eventTypeId, eventEntries, subscriptionActions);
        mAuthId = authId;
        // Going through the setter turns a null list into an empty one and copies any given list.
        setBusinessInfo(businessInfo);
    }

    /**
     * A business subscription keeps its authorization id and business entries in the copy.
     */
    public BMASubscription(Subscription other) {
        super(other);
        // Only a business subscription carries these fields; copying a plain subscription leaves
        // the auth id null and the business list empty.
        if (other instanceof BMASubscription) {
            mAuthId = ((BMASubscription) other).mAuthId;
            setBusinessInfo(((BMASubscription) other).mBusinessInfo);
        }
    }

    public List<Entry> getBusinessInfo() {
        // Returns the held list itself, so a caller's edits change this subscription.
        return mBusinessInfo;
    }

    public void setBusinessInfo(List<Entry> businessInfo) {
        // After this call the list is never null.
        mBusinessInfo = businessInfo != null ? new ArrayList<Entry>(businessInfo) : new ArrayList<Entry>();
    }

    public void setAuthId(String authId) {
        mAuthId = authId;
    }
}
