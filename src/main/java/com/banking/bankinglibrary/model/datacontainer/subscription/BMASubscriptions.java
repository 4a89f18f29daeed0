package com.banking.bankinglibrary.model.datacontainer.subscription;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The subscription list the service answers a business (TIN-enabled) user with.
 */
@Root(name = "Subscriptions", strict = false)
public class BMASubscriptions {

    @ElementList(inline = true, required = false, entry = "subscription")
    private List<BMASubscription> mSubscriptions = new ArrayList<>();

    public List<BMASubscription> getSubscriptions() {
        return mSubscriptions;
    }
}
