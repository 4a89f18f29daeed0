package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.datacontainer.subscription.Subscription;

/**
 * Creates or updates a scheduled transfer (1068); the request sends the subscription alone. A
 * subscription without an id is a new one.
 */
public class SRTSubmitSubscriptionInfoObj extends BaseInfoObj {

    private Subscription mSubscription;

    public SRTSubmitSubscriptionInfoObj() {
        setRequestType(1068);
        setLoadingStatusMessageId(R.string.srt_loading_message);
    }

    public Subscription getSubscription() {
        return mSubscription;
    }

    public void setSubscription(Subscription subscription) {
        mSubscription = subscription;
    }

    public boolean isCreatingNewSubscription() {
        return mSubscription == null || mSubscription.getId() == null || mSubscription.getId().length() == 0;
    }
}
