package com.banking.bankinglibrary.model.datacontainer.subscription;

import org.simpleframework.xml.Root;

/**
 * A subscription as the service lists it for a business (TIN-enabled) user.
 */
@Root(name = "subscription", strict = false)
public class BMASubscription extends Subscription {

    public BMASubscription() {
        super();
    }
}
