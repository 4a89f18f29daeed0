/*
 * Holds an action's name and its attribute entries as the Simple XML framework maps them. The
 * PROTOCOL attribute is compared ignoring case, while destinations live as repeated CONTACTID
 * entries that are added, matched and removed by exact value. getAttribute scans in order and
 * stops at the first match, so a repeated key hides later ones; the CONTACTID scans in isChannel
 * and removeDestination look at every entry.
 */
package com.banking.bankinglibrary.model.datacontainer.subscription;

import com.banking.bankinglibrary.notifications.ns.Destination;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * What the service does when a subscription's event happens (SENDMSG, TRNSFR), with its
 * attributes: PROTOCOL, one CONTACTID per destination, and others.
 */
@Root(name = "subscriptionAction", strict = false)
public class SubscriptionAction {

    private static final String CONTACT_ID = "CONTACTID";
    private static final String PROTOCOL = "PROTOCOL";

    @Element(name = "name")
    private String name;

    @ElementList(name = "subscriptionActionAttributes", entry = "entry", required = false)
    private List<Entry> attributes;

    public SubscriptionAction() {
        this.attributes = new ArrayList<>();
    }

    public SubscriptionAction(String name, List<Entry> attributes) {
        this.name = name;
        // A null list becomes an empty one; a given list is kept as is, not copied, so the caller
        // shares it.
        this.attributes = attributes != null ? attributes : new ArrayList<>();
    }

    public SubscriptionAction(SubscriptionAction other) {
        this.name = other.name;
        // A fresh list, so adding or removing destinations on the copy leaves the original's
        // attributes alone.
        this.attributes = new ArrayList<>();
        for (Entry entry : other.attributes) {
            this.attributes.add(new Entry(entry.getKey(), entry.getValue()));
        }
    }

    public String getName() {
        return name;
    }

    public List<Entry> getSubscriptionActionAttributes() {
        return attributes;
    }

    /**
     * The value of the first attribute with this key, or null.
     */
    public String getAttribute(String key) {
        for (Entry entry : attributes) {
            if (entry.getKey().equals(key)) {
                return entry.getValue();
            }
        }
        return null;
    }

    public boolean isProtocol(Destination.Protocol protocol) {
        // A null protocol gives false, and so does a missing PROTOCOL attribute, since
        // equalsIgnoreCase returns false for null.
        return protocol != null && protocol.toString().equalsIgnoreCase(getAttribute(PROTOCOL));
    }

    /**
     * True when the action sends by this protocol to this destination.
     */
    public boolean isChannel(Destination.Protocol protocol, String address) {
        if (!isProtocol(protocol)) {
            return false;
        }
        for (Entry entry : attributes) {
            if (CONTACT_ID.equals(entry.getKey()) && entry.getValue() != null && entry.getValue().equals(address)) {
                return true;
            }
        }
        return false;
    }

    public void addDestination(String destinationId) {
        // Appends without a duplicate check, so one id can appear twice; removeDestination then
        // drops both.
        attributes.add(new Entry(CONTACT_ID, destinationId));
    }

    /**
     * Removes every CONTACTID attribute naming this destination; true when one was removed.
     */
    public boolean removeDestination(String destinationId) {
        boolean removed = false;
        Iterator<Entry> iterator = attributes.iterator();
        while (iterator.hasNext()) {
            Entry entry = iterator.next();
            if (CONTACT_ID.equals(entry.getKey()) && entry.getValue() != null && entry.getValue().equals(destinationId)) {
                iterator.remove();
                removed = true;
            }
        }
        return removed;
    }

    public boolean hasNoDestinations() {
        // True when no CONTACTID entry exists or the first one has a null value.
        return getAttribute(CONTACT_ID) == null;
    }

    @Override
    public String toString() {
        return "SubscriptionAction{name=" + name + ", attributes=" + attributes + '}';
    }
}
