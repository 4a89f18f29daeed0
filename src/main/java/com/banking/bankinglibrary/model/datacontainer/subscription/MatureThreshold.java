/*
 * Threshold for MATURE alerts counted in whole days. It refuses decimal input and gives the editor
 * the inherited threshold text as it is, with no conversion in either direction.
 */
package com.banking.bankinglibrary.model.datacontainer.subscription;

import android.os.Parcel;

/**
 * A threshold in whole days before the account's maturity date, for MATURE alerts.
 */
public class MatureThreshold extends SubscriptionThreshold {

    public MatureThreshold(final String inDays) {
        super(inDays);
    }

    public MatureThreshold(final SubscriptionCondition inCondition) {
        super(inCondition);
    }

    public MatureThreshold(final Parcel inSrc) {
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
        return EventTypeEnum.MATURE == inEventType;
    }

    @Override
    public void setEditorValue(final String inValue) {
        // Stores the text as given; nothing here checks that it holds a whole number of days.
        mThreshold = inValue;
    }
}
