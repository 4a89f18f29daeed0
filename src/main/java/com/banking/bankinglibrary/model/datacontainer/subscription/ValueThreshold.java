package com.banking.bankinglibrary.model.datacontainer.subscription;

import android.os.Parcel;

import com.banking.bankinglibrary.utils.AmountFormatter;

/**
 * A threshold data object for balance and large transaction subscriptions.
 */
public class ValueThreshold extends SubscriptionThreshold {

    /**
     * Constructor.
     *
     * @param inThreshold the string for the threshold amount
     */
    public ValueThreshold(final String inThreshold) {
        super(inThreshold);
    }

    /**
     * Copy constructor.
     *
     * @param inCondition the subscription to copy
     */
    public ValueThreshold(final SubscriptionCondition inCondition) {
        super(inCondition);
    }

    /**
     * Parcelable constructor.
     *
     * @param inSrc the source parcel
     */
    public ValueThreshold(final Parcel inSrc) {
        super(inSrc);
    }

    /**
     * Constructor.
     * @param inAmount the threshold amount
     * @param inLifeTime the life time to maintain the notification
     */
    public ValueThreshold(final String inAmount, final int inLifeTime) {
        // The amount is set first, then the life time through the inherited setter.
        super(inAmount);
        setLifeTime(inLifeTime);
    }

    @Override
    public boolean allowsDecimal() {
        // Amount thresholds may have decimals.
        return true;
    }

    @Override
    public String getEditorValue() {
        // The editor shows the amount formatted as currency; setEditorValue stores edits back
        // through formatAmount.
        return AmountFormatter.formatCurrency(mThreshold);
    }

    @Override
    public boolean isEditable() {
        return true;
    }

    @Override
    public boolean matchesEventType(final EventTypeEnum inEventType) {
        // Only these four event types take a value threshold; any other type, or null, gives
        // false.
        return (EventTypeEnum.HIGHBAL == inEventType)
                || (EventTypeEnum.LOWBAL == inEventType)
                || (EventTypeEnum.LRGDPST == inEventType)
                || (EventTypeEnum.LRGWDRWL == inEventType);
    }

    @Override
    public void setEditorValue(final String inValue) {
        mThreshold = AmountFormatter.formatAmount(inValue);
    }
}
