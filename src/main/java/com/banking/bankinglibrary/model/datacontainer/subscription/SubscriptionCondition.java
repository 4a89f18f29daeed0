package com.banking.bankinglibrary.model.datacontainer.subscription;

import android.os.Parcel;
import android.os.Parcelable;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import java.util.List;

/**
 * The condition of an alert subscription (a threshold, a frequency or none), with the start
 * date, life type and number of executions it shares with every kind. It reads itself from the
 * subscription's event condition entries (initialize) and writes them back
 * (makeEventConditions).
 */
public abstract class SubscriptionCondition implements Parcelable {

    /** The format of dates in event condition entries, e.g. "03/15/2024". */
    public static final DateTimeFormatter DATE_FORMAT = DateTimeFormat.forPattern("MM/dd/yyyy");

    protected DateTime mStartDate;
    protected String mLifeType;
    protected int mNumberOfExecutions;

    protected SubscriptionCondition() {
    }

    protected SubscriptionCondition(final SubscriptionCondition inCondition) {
        mStartDate = inCondition.mStartDate;
        mLifeType = inCondition.mLifeType;
        mNumberOfExecutions = inCondition.mNumberOfExecutions;
    }

    protected SubscriptionCondition(final Parcel inSrc) {
        String startDate = inSrc.readString();
        mStartDate = (startDate == null) ? null : DateTime.parse(startDate, DATE_FORMAT);
        mLifeType = inSrc.readString();
        mNumberOfExecutions = inSrc.readInt();
    }

    /**
     * A copy of the same kind as the given condition; null gives null.
     */
    public static SubscriptionCondition copy(final SubscriptionCondition inCondition) {
        if (inCondition == null) {
            return null;
        } else if (inCondition instanceof ValueThreshold) {
            return new ValueThreshold(inCondition);
        } else if (inCondition instanceof PayDueThreshold) {
            return new PayDueThreshold(inCondition);
        } else if (inCondition instanceof MatureThreshold) {
            return new MatureThreshold(inCondition);
        } else if (inCondition instanceof SubscriptionFrequencyCondition) {
            return new SubscriptionFrequencyCondition(inCondition);
        }
        return new SubscriptionConditionless(inCondition);
    }

    /** The event condition entries of a new subscription for the account. */
    public abstract List<Entry> makeEventConditions(String inAccountId);

    /** Writes this condition into an existing subscription's entries and returns them. */
    public abstract List<Entry> makeEventConditions(List<Entry> inConditionsList);

    /** True when there is nothing the user can set. */
    public abstract boolean hasNoCondition();

    /** Reads one event condition entry; unknown sources are ignored. */
    public abstract void initialize(String inSource, String inValue);

    public abstract String getEditorValue();

    public abstract void setEditorValue(String inValue);

    public abstract boolean isEditable();

    public abstract boolean matchesEventType(EventTypeEnum inEventType);

    /**
     * A positive life time keeps the alert for that many notifications; zero or less keeps it
     * without end.
     */
    public void setLifeTime(final int inLifeTime) {
        if (inLifeTime > 0) {
            mLifeType = "NUMBEROFEXECUTIONS";
            mNumberOfExecutions = inLifeTime;
        } else {
            mLifeType = "NOENDDATE";
            mNumberOfExecutions = 0;
        }
    }

    /**
     * Replaces the value of the first entry with the key, or adds the entry when none has it.
     */
    protected static void updateEntry(final List<Entry> inEntries, final String inKey, final String inValue) {
        for (int i = 0; i < inEntries.size(); i++) {
            if (inKey.equals(inEntries.get(i).getKey())) {
                inEntries.set(i, new Entry(inKey, inValue));
                return;
            }
        }
        inEntries.add(new Entry(inKey, inValue));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel inDest, final int inFlags) {
        inDest.writeString(mStartDate == null ? null : mStartDate.toString(DATE_FORMAT));
        inDest.writeString(mLifeType);
        inDest.writeInt(mNumberOfExecutions);
    }
}
