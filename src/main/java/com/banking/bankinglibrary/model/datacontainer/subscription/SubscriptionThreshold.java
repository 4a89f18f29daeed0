/*
 * Holds a subscription threshold as a string and turns it into source/value entries for event
 * conditions. One overload of makeEventConditions builds a fresh list of ACCOUNT, THRESHOLD and an
 * optional STARTDATE entry. The other rewrites THRESHOLD and STARTDATE inside a list the caller
 * already has. initialize reads start date, life type and execution count back from source/value
 * pairs, and equals and hashCode combine those three inherited fields with the threshold. Parcel
 * writing appends the threshold after the superclass fields, and the Parcel constructor reads it
 * back in that same order. Subclasses decide whether the threshold may carry decimals.
 */
package com.banking.bankinglibrary.model.datacontainer.subscription;

import android.os.Parcel;
import android.os.Parcelable;

import com.banking.bankinglibrary.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Base class for subscription threshold conditions.
 */
public abstract class SubscriptionThreshold extends SubscriptionCondition implements Parcelable {

    /**
     * Logging tag.
     */
    protected static final String TAG = "PN:SubscriptionThreshold";

    /**
     * Threshold value in some string format.
     */
    protected String mThreshold;

    /**
     * Constructor.
     *
     * @param inThreshold the string for the threshold
     */
    public SubscriptionThreshold(final String inThreshold) {
        // The string is stored as given, with no format check; equals and hashCode call methods on
        // mThreshold, so they expect it to be set.
        mThreshold = inThreshold;
    }

    /**
     * Flag controlling if the threshold value allows decimals.
     * @return true if decimals are allowed, else false
     */
    public abstract boolean allowsDecimal();

    /**
     * Entries are added in a fixed order: ACCOUNT, THRESHOLD, then STARTDATE only when a start
     * date exists. For example, account "A1" with threshold "500.00" and no start date yields
     * exactly two entries.
     */
    @Override
    public List<Entry> makeEventConditions(final String inAccountId) {
        List<Entry> conditions = new ArrayList<>();
        conditions.add(new Entry("ACCOUNT", inAccountId));
        conditions.add(new Entry("THRESHOLD", mThreshold));

        // The date is written with DATE_FORMAT, the same pattern initialize parses, so a written
        // start date can be read back.
        if (mStartDate != null) {
            // "source": "STARTDATE" Optional.
            conditions.add(new Entry("STARTDATE", mStartDate.toString(DATE_FORMAT)));
        }

        return conditions;
    }

    /**
     * The list is changed in place and the same instance is returned; the ACCOUNT entry and any
     * other entries are left as they are.
     */
    @Override
    public List<Entry> makeEventConditions(final List<Entry> inConditionsList) {
        updateEntry(inConditionsList, "THRESHOLD", mThreshold);

        // With no start date, STARTDATE is given an empty string instead of being skipped.
        String startDate = (mStartDate != null) ? mStartDate.toString(DATE_FORMAT) : "";
        updateEntry(inConditionsList, "STARTDATE", startDate);

        return inConditionsList;
    }

    /**
     * Copy constructor.
     *
     * @param inCondition the condition to copy
     */
    public SubscriptionThreshold(final SubscriptionCondition inCondition) {
        super(inCondition);
        // The cast throws ClassCastException when the condition passed in is not a
        // SubscriptionThreshold.
        SubscriptionThreshold condition = (SubscriptionThreshold) inCondition;

        mThreshold = condition.mThreshold;
    }

    @Override
    public boolean hasNoCondition() {
        // A threshold always represents a real condition, whatever its value.
        return false;
    }

    @Override
    public boolean equals(final Object inObj) {
        if (this == inObj) {
            return true;
        }
        if (!(inObj instanceof SubscriptionThreshold)) {
            return false;
        }

        boolean result = false;
        SubscriptionThreshold condition = (SubscriptionThreshold) inObj;

        // Fields are checked in turn, execution count, life type, start date, then threshold; life
        // type and start date are compared null-safely.
        if (mNumberOfExecutions == condition.mNumberOfExecutions) {
            if (mLifeType == null ?  condition.mLifeType == null : mLifeType.equals(condition.mLifeType)) {
                if (mStartDate == null ? condition.mStartDate == null : mStartDate.equals(condition.mStartDate)) {
                    result = mThreshold.equals(condition.mThreshold);
                }
            }
        }

        return result;
    }

    /**
     * Getter for the threshold.
     *
     * @return threshold string
     */
    public String getThreshold() {
        return mThreshold;
    }

    @Override
    public int hashCode() {
        // Uses the same four fields as equals, so equal thresholds produce equal hash codes.
        int result = mThreshold.hashCode();
        result = 31 * result + (mStartDate != null ? mStartDate.hashCode() : 0);
        result = 31 * result + mNumberOfExecutions;
        result = 31 * result + (mLifeType != null ? mLifeType.hashCode() : 0);

        return result;
    }

    @Override
    public void initialize(final String inSource, final String inValue) {
        // Source names are matched ignoring case; any other source, THRESHOLD included, is ignored
        // here.
        if ("STARTDATE".equalsIgnoreCase(inSource)) {
            mStartDate = DateTime.parse(inValue, DATE_FORMAT);
        } else if ("LIFETYPE".equalsIgnoreCase(inSource)) {
            mLifeType = inValue;
        } else if ("NUMBEROFEXECUTIONS".equalsIgnoreCase(inSource)) {
            try {
                // A non-numeric value such as "abc" sets the count to 0 and logs it instead of
                // throwing.
                mNumberOfExecutions = Integer.parseInt(inValue);
            } catch (Throwable err) {
                mNumberOfExecutions = 0;
                Utils.logMessage(TAG, "Invalid number of executions: " + inValue);
            }
        }
    }

    @Override
    public void writeToParcel(final Parcel inDest, final int inFlags) {
        super.writeToParcel(inDest, inFlags);

        // Must come after the superclass write to match the read order in the Parcel constructor.
        inDest.writeString(mThreshold);
    }

    /**
     * Parcel constructor.
     *
     * @param inSrc the parcel
     */
    public SubscriptionThreshold(final Parcel inSrc) {
        super(inSrc);

        // Read after super(inSrc) has consumed the superclass fields, mirroring writeToParcel.
        mThreshold = inSrc.readString();
    }
}
