/*
 * Threshold for PAYDUE alerts counted in whole days. Decimal input is refused, and the editor
 * reads and writes the inherited threshold text directly, without conversion.
 */
package com.banking.bankinglibrary.model.datacontainer.subscription;

import android.os.Parcel;

/**
 * A threshold in whole days before the account's due date, for PAYDUE alerts.
 */
public class PayDueThreshold extends SubscriptionThreshold {

    public PayDueThreshold(final String inDays) {
        super(inDays);
    }

    public PayDueThreshold(final SubscriptionCondition inCondition) {
        super(inCondition);
    }

    public PayDueThreshold(final Parcel inSrc) {
        super(inSrc);
    }

    @Override
    public boolean allowsDecimal() {
        return false;
    }

    @Override
    public String getEditorValue() {
        return mThreshold;
    }

    @Override
    public boolean isEditable() {
        return true;
    }

    @Override
    public boolean matchesEventType(final EventTypeEnum inEventType) {
        return EventTypeEnum.PAYDUE == inEventType;
    }

    @Override
    public void setEditorValue(final String inValue) {
        // Keeps the text unchanged; no check here that it is a whole number of days.
        mThreshold = inValue;
    }
}
