/*
 * Condition for alerts with nothing to set, matched to PAYOVERDUE events. A new subscription gets
 * only an ACCOUNT entry, existing entries pass through untouched, incoming entries are ignored,
 * and the editor shows an empty, non-editable value. Start date, life type and execution count are
 * still copied and parcelled by the base class.
 */
package com.banking.bankinglibrary.model.datacontainer.subscription;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

/**
 * The condition of an alert that has nothing to set: its entries name only the account.
 */
public class SubscriptionConditionless extends SubscriptionCondition {

    public SubscriptionConditionless() {
    }

    public SubscriptionConditionless(final SubscriptionCondition inCondition) {
        super(inCondition);
    }

    public SubscriptionConditionless(final Parcel inSrc) {
        super(inSrc);
    }

    @Override
    public List<Entry> makeEventConditions(final String inAccountId) {
        List<Entry> conditions = new ArrayList<>();
        conditions.add(new Entry("ACCOUNT", inAccountId));
        return conditions;
    }

    @Override
    public List<Entry> makeEventConditions(final List<Entry> inConditionsList) {
        // Returns the same list unchanged, so an edit keeps whatever entries the subscription
        // already had.
        return inConditionsList;
    }

    @Override
    public boolean hasNoCondition() {
        return true;
    }

    @Override
    public void initialize(final String inSource, final String inValue) {
    }

    @Override
    public String getEditorValue() {
        return "";
    }

    @Override
    public void setEditorValue(final String inValue) {
    }

    @Override
    public boolean isEditable() {
        return false;
    }

    @Override
    public boolean matchesEventType(final EventTypeEnum inEventType) {
        return EventTypeEnum.PAYOVERDUE == inEventType;
    }

    @Override
    public boolean equals(final Object inObj) {
        // Every instance equals every other, because the inherited start date and life settings
        // are not compared; hashCode agrees by returning one value for the class.
        return inObj instanceof SubscriptionConditionless;
    }

    @Override
    public int hashCode() {
        return SubscriptionConditionless.class.hashCode();
    }
}
