/*
 * Holds one alert subscription of an account and carries it between Android components as a
 * Parcel, keyed for matching and sorting by event type and account. writeToParcel and the Parcel
 * constructor mirror each other field for field. The condition travels behind a class-name tag,
 * which readCondition turns back into the right SubscriptionCondition type. The copy constructor
 * goes through reset, so a copy and an in-place overwrite take the same values. equals and
 * hashCode use the subscription id, event type and account, while compareTo uses only event type
 * and account.
 */
package com.banking.bankinglibrary.model.datacontainer.subscription;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One alert row of an account on the push settings screen: the alert's event type and condition,
 * the account, whether the account is the user's own (primary) and whether push is on. The
 * subscription id is null while the alert is not subscribed. Links sort by event type, then
 * account.
 */
public class SubscriptionLink implements Parcelable, Comparable<SubscriptionLink> {

    /**
     * Android builds links from a Parcel through this public static field named CREATOR, and it
     * hands the work to the Parcel constructor.
     */
    public static final Creator<SubscriptionLink> CREATOR = new Creator<SubscriptionLink>() {
        @Override
        public SubscriptionLink createFromParcel(final Parcel inSrc) {
            return new SubscriptionLink(inSrc);
        }

        @Override
        public SubscriptionLink[] newArray(final int inSize) {
            return new SubscriptionLink[inSize];
        }
    };

    private String mSubscriptionId;
    private EventTypeEnum mEventType;
    private SubscriptionCondition mSubscriptionCondition;
    private String mAccountIdentifier;
    private boolean mPrimaryAcct;
    /**
     * The main constructor does not take this value, so a new link starts with push off until
     * setPushOn or reset changes it.
     */
    private boolean mPushOn;

    public SubscriptionLink(final String inSubscriptionId, final EventTypeEnum inEventType,
                            final SubscriptionCondition inCondition, final String inAccountIdentifier,
                            final boolean inPrimaryAcct) {
        mSubscriptionId = inSubscriptionId;
        mEventType = inEventType;
        mSubscriptionCondition = inCondition;
        mAccountIdentifier = inAccountIdentifier;
        mPrimaryAcct = inPrimaryAcct;
    }

    /** A copy with its own copy of the condition. */
    public SubscriptionLink(final SubscriptionLink inOther) {
        reset(inOther);
    }

    /**
     * Reads in the exact order writeToParcel writes: id, event type name, account, the two flags,
     * then the tagged condition. Moving any read breaks every field after it.
     */
    protected SubscriptionLink(final Parcel inSrc) {
        mSubscriptionId = inSrc.readString();
        String eventType = inSrc.readString();
        // The event type travels by constant name, so valueOf needs the name to match a constant
        // of EventTypeEnum. A null name stays null.
        mEventType = (eventType == null) ? null : EventTypeEnum.valueOf(eventType);
        mAccountIdentifier = inSrc.readString();
        // Flags travel as ints: 1 for true, and any non-zero value reads back as true.
        mPrimaryAcct = inSrc.readInt() != 0;
        mPushOn = inSrc.readInt() != 0;
        mSubscriptionCondition = readCondition(inSrc);
    }

    /** Takes over every value of the other link (the condition as a copy). */
    public void reset(final SubscriptionLink inOther) {
        mSubscriptionId = inOther.mSubscriptionId;
        mEventType = inOther.mEventType;
        mSubscriptionCondition = SubscriptionCondition.copy(inOther.mSubscriptionCondition);
        mAccountIdentifier = inOther.mAccountIdentifier;
        mPrimaryAcct = inOther.mPrimaryAcct;
        mPushOn = inOther.mPushOn;
    }

    /**
     * The subscription id takes part in equals and hashCode, so clearing it changes both. Take a
     * link out of a hash-based set or map before clearing it.
     */
    public void clearSubscriptionID() {
        mSubscriptionId = null;
    }

    public String getSubscriptionId() {
        return mSubscriptionId;
    }

    public EventTypeEnum getEventType() {
        return mEventType;
    }

    public SubscriptionCondition getSubscriptionCondition() {
        return mSubscriptionCondition;
    }

    public String getAccountIdentifier() {
        return mAccountIdentifier;
    }

    public boolean isPrimaryAcct() {
        return mPrimaryAcct;
    }

    public boolean isPushOn() {
        return mPushOn;
    }

    public void setPushOn(final boolean inPushOn) {
        mPushOn = inPushOn;
    }

    /** True when both links are for the same account and event type. */
    public boolean isMatchingAccountAndType(final SubscriptionLink inOther) {
        // Event types are enum constants, so == compares them. Two null accounts match, and a null
        // other link never matches.
        return inOther != null
                && mEventType == inOther.mEventType
                && (mAccountIdentifier == null
                ? inOther.mAccountIdentifier == null
                : mAccountIdentifier.equals(inOther.mAccountIdentifier));
    }

    @Override
    public int compareTo(final SubscriptionLink inOther) {
        // A null event type counts as ordinal -1, so it sorts before every constant. For example,
        // ordinals 0 and 2 give -1, which places the first link ahead.
        int result = Integer.compare(mEventType == null ? -1 : mEventType.ordinal(),
                inOther.mEventType == null ? -1 : inOther.mEventType.ordinal());
        if (result == 0) {
            // Accounts compare as text, with null read as the empty string. So a null account
            // comes first, and "100" sorts before "20" because '1' is below '2'.
            String mine = mAccountIdentifier == null ? "" : mAccountIdentifier;
            result = mine.compareTo(inOther.mAccountIdentifier == null ? "" : inOther.mAccountIdentifier);
        }
        return result;
    }

    @Override
    public boolean equals(final Object inObj) {
        if (this == inObj) {
            return true;
        }
        if (!(inObj instanceof SubscriptionLink)) {
            return false;
        }
        SubscriptionLink other = (SubscriptionLink) inObj;
        // Unlike compareTo, equality also needs the subscription ids to match. An unsubscribed
        // link (null id) therefore differs from a subscribed one for the same account and type.
        // The flags and condition play no part.
        return isMatchingAccountAndType(other)
                && (mSubscriptionId == null ? other.mSubscriptionId == null : mSubscriptionId.equals(other.mSubscriptionId));
    }

    @Override
    public int hashCode() {
        // Hashes the same three values that equals compares, in the order id, event type, account,
        // so equal links always hash alike.
        int result = mSubscriptionId != null ? mSubscriptionId.hashCode() : 0;
        result = 31 * result + (mEventType != null ? mEventType.hashCode() : 0);
        result = 31 * result + (mAccountIdentifier != null ? mAccountIdentifier.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "SubscriptionLink{" +
                "mSubscriptionId='" + mSubscriptionId + '\'' +
                ", mEventType=" + mEventType +
                ", mAccountIdentifier='" + mAccountIdentifier + '\'' +
                ", mPrimaryAcct=" + mPrimaryAcct +
                ", mPushOn=" + mPushOn +
                ", mSubscriptionCondition=" + mSubscriptionCondition +
                '}';
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flag is returned.
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel inDest, final int inFlags) {
        // The order here is the contract with the Parcel constructor, so a new field must be
        // written and read at the same position.
        inDest.writeString(mSubscriptionId);
        inDest.writeString(mEventType == null ? null : mEventType.name());
        inDest.writeString(mAccountIdentifier);
        inDest.writeInt(mPrimaryAcct ? 1 : 0);
        inDest.writeInt(mPushOn ? 1 : 0);
        // The condition's kind goes first, so that reading knows which class to build.
        inDest.writeString(mSubscriptionCondition == null ? null : mSubscriptionCondition.getClass().getSimpleName());
        if (mSubscriptionCondition != null) {
            mSubscriptionCondition.writeToParcel(inDest, inFlags);
        }
    }

    /**
     * Matches the tag written by writeToParcel against the simple class names of the four listed
     * condition types. Any other non-null tag, including a subclass with its own simple name, is
     * built as a SubscriptionConditionless.
     */
    private static SubscriptionCondition readCondition(final Parcel inSrc) {
        String kind = inSrc.readString();
        if (kind == null) {
            return null;
        } else if (ValueThreshold.class.getSimpleName().equals(kind)) {
            return new ValueThreshold(inSrc);
        } else if (PayDueThreshold.class.getSimpleName().equals(kind)) {
            return new PayDueThreshold(inSrc);
        } else if (MatureThreshold.class.getSimpleName().equals(kind)) {
            return new MatureThreshold(inSrc);
        } else if (SubscriptionFrequencyCondition.class.getSimpleName().equals(kind)) {
            return new SubscriptionFrequencyCondition(inSrc);
        }
        return new SubscriptionConditionless(inSrc);
    }
}
