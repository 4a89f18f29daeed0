package com.banking.bankinglibrary.model.datacontainer.subscription;

import android.os.Parcel;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.utils.Utils;

import org.joda.time.DateTime;

import java.util.ArrayList;
import java.util.List;

/**
 * A condition that repeats on a schedule: the periodic balance alerts (daily, weekly on a day,
 * monthly). Its enums also name the keys and values of scheduled recurring transfer
 * subscriptions: frequencies, life types, days and the entries of events and transfer actions.
 */
public class SubscriptionFrequencyCondition extends SubscriptionCondition {

    /** The day of the month that stands for the month's last day. */
    private static final int LAST_DAY_OF_MONTH = 31;

    /** How often a periodic alert is sent. */
    public enum FrequencyTypeEnum {
        DAILY,
        WEEKLY,
        MONTHLY
    }

    /**
     * How often a scheduled transfer repeats: key is the name the server and the configuration
     * use, value the label shown.
     */
    public enum RepeatFrequency {
        ONETIME("ONETIME", "One time"),
        DAILY("DAILY", "Daily"),
        WEEKLY("WEEKLY", "Weekly"),
        BIWEEKLY("BIWEEKLY", "Every 2 weeks"),
        EVERY4WEEKS("EVERY4WEEKS", "Every 4 weeks"),
        EVERY8WEEKS("EVERY8WEEKS", "Every 8 weeks"),
        MONTHLY("MONTHLY", "Monthly"),
        MONTHLYTWICE("MONTHLYTWICE", "Twice a month"),
        QUARTERLY("QUARTERLY", "Quarterly"),
        SEMIANNUALLY("SEMIANNUALLY", "Every 6 months"),
        ANNUALLY("ANNUALLY", "Annually");

        public final String key;
        public final String value;

        RepeatFrequency(String key, String value) {
            this.key = key;
            this.value = value;
        }

        /** The frequency shown with this label (ignoring case), or null. */
        public static RepeatFrequency frequencyFromValue(String value) {
            for (RepeatFrequency frequency : values()) {
                if (frequency.value.equalsIgnoreCase(value)) {
                    return frequency;
                }
            }
            return null;
        }

        /** The frequency with this key (ignoring case), or null. */
        public static RepeatFrequency frequencyFromKey(String key) {
            for (RepeatFrequency frequency : values()) {
                if (frequency.key.equalsIgnoreCase(key)) {
                    return frequency;
                }
            }
            return null;
        }

        /**
         * How many weeks (BIWEEKLY, EVERY4WEEKS, EVERY8WEEKS) or months (QUARTERLY,
         * SEMIANNUALLY) one cycle of the named frequency lasts; "" for the others.
         */
        public static String cycleFromName(String name) {
            if (BIWEEKLY.name().equals(name)) {
                return "2";
            } else if (EVERY4WEEKS.name().equals(name)) {
                return "4";
            } else if (EVERY8WEEKS.name().equals(name)) {
                return "8";
            } else if (QUARTERLY.name().equals(name)) {
                return "3";
            } else if (SEMIANNUALLY.name().equals(name)) {
                return "6";
            }
            return "";
        }

        @Override
        public String toString() {
            return value;
        }
    }

    /**
     * How a scheduled transfer ends. value is both the LIFETYPE entry and the key of the entry
     * that holds the end (the date or the number of transfers).
     */
    public enum RepeatFrequencyLifeType {
        SUBSCRIPTION_LIFETYPE_NO_ENDDATE("NOENDDATE"),
        SUBSCRIPTION_LIFETYPE_ENDDATE("ENDDATE"),
        SUBSCRIPTION_LIFETYPE_TRANSACTIONS("NUMBEROFEXECUTIONS");

        public final String value;

        RepeatFrequencyLifeType(String value) {
            this.value = value;
        }

        /** The life type with this value (ignoring case); no end date when none matches. */
        public static RepeatFrequencyLifeType lifeTypeFromValue(String value) {
            for (RepeatFrequencyLifeType type : values()) {
                if (type.value.equalsIgnoreCase(value)) {
                    return type;
                }
            }
            return SUBSCRIPTION_LIFETYPE_NO_ENDDATE;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    /** A day of the week: value is what entries and the configuration hold, toString the label. */
    public enum DayOfWeek {
        SUNDAY("SUNDAY", "Sunday"),
        MONDAY("MONDAY", "Monday"),
        TUESDAY("TUESDAY", "Tuesday"),
        WEDNESDAY("WEDNESDAY", "Wednesday"),
        THURSDAY("THURSDAY", "Thursday"),
        FRIDAY("FRIDAY", "Friday"),
        SATURDAY("SATURDAY", "Saturday");

        public final String value;
        private final String label;

        DayOfWeek(String value, String label) {
            this.value = value;
            this.label = label;
        }

        /** The day with this value (ignoring case), or null. */
        public static DayOfWeek dayFromValue(String value) {
            for (DayOfWeek day : values()) {
                if (day.value.equalsIgnoreCase(value)) {
                    return day;
                }
            }
            return null;
        }

        /** The day with this label (ignoring case), or null. */
        public static DayOfWeek dayFromString(String label) {
            for (DayOfWeek day : values()) {
                if (day.label.equalsIgnoreCase(label)) {
                    return day;
                }
            }
            return null;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    /** Keys of a subscription's event condition entries. */
    public enum EventConditionKeyEnum {
        STARTDATE,
        ENDDATE,
        FREQUENCY,
        LIFETYPE,
        NUMBEROFEXECUTIONS,
        DAYOFWEEK,
        DAYSOFMONTH,
        LASTTRANSFERDATE
    }

    /** Values of the LIFETYPE entry. */
    public enum EventConditionValueEnum {
        NOENDDATE,
        ENDDATE,
        NUMBEROFEXECUTIONS
    }

    /** Keys of the attributes of a transfer (TRNSFR) action. */
    public enum TransferActionAttributeKeyEnum {
        FROMACCT,
        TOACCT,
        RECIPIENTID,
        TXNAMOUNT,
        MEMO,
        PAYMENTOPTIONTYPE,
        PRINCIPAL,
        ESCROW,
        REG_PMT_AMOUNT
    }

    private FrequencyTypeEnum mFrequencyType;
    private String mDayOfWeek;

    public SubscriptionFrequencyCondition(final FrequencyTypeEnum inFrequencyType) {
        mFrequencyType = inFrequencyType;
    }

    public SubscriptionFrequencyCondition(final SubscriptionCondition inCondition) {
        super(inCondition);
        SubscriptionFrequencyCondition condition = (SubscriptionFrequencyCondition) inCondition;
        mFrequencyType = condition.mFrequencyType;
        mDayOfWeek = condition.mDayOfWeek;
    }

    public SubscriptionFrequencyCondition(final Parcel inSrc) {
        super(inSrc);
        String frequencyType = inSrc.readString();
        mFrequencyType = (frequencyType == null) ? null : FrequencyTypeEnum.valueOf(frequencyType);
        mDayOfWeek = inSrc.readString();
    }

    /** 1 gives "1st", 22 "22nd"; 31 gives the label of the month's last day. */
    public static String dayOfMonthToString(final int inDay) {
        if (inDay == LAST_DAY_OF_MONTH) {
            return Utils.getResourceString(R.string.notification_last_day_of_month);
        }
        String suffix;
        if (inDay % 100 >= 11 && inDay % 100 <= 13) {
            suffix = "th";
        } else if (inDay % 10 == 1) {
            suffix = "st";
        } else if (inDay % 10 == 2) {
            suffix = "nd";
        } else if (inDay % 10 == 3) {
            suffix = "rd";
        } else {
            suffix = "th";
        }
        return inDay + suffix;
    }

    /** The reverse of dayOfMonthToString: "22nd" gives "22", the last-day label "31". */
    public static String stringToDayOfMonth(final String inDay) {
        if (inDay == null) {
            return null;
        }
        if (inDay.equalsIgnoreCase(Utils.getResourceString(R.string.notification_last_day_of_month))) {
            return String.valueOf(LAST_DAY_OF_MONTH);
        }
        return inDay.replaceAll("[^0-9]", "");
    }

    public FrequencyTypeEnum getFrequencyType() {
        return mFrequencyType;
    }

    public String getDayOfWeek() {
        return mDayOfWeek;
    }

    @Override
    public List<Entry> makeEventConditions(final String inAccountId) {
        List<Entry> conditions = new ArrayList<>();
        conditions.add(new Entry("ACCOUNT", inAccountId));
        conditions.add(new Entry("FREQUENCY", mFrequencyType.name()));
        if (mFrequencyType == FrequencyTypeEnum.WEEKLY && mDayOfWeek != null) {
            conditions.add(new Entry("DAYOFWEEK", mDayOfWeek));
        }
        if (mStartDate != null) {
            conditions.add(new Entry("STARTDATE", mStartDate.toString(DATE_FORMAT)));
        }
        return conditions;
    }

    @Override
    public List<Entry> makeEventConditions(final List<Entry> inConditionsList) {
        updateEntry(inConditionsList, "FREQUENCY", mFrequencyType.name());
        if (mFrequencyType == FrequencyTypeEnum.WEEKLY && mDayOfWeek != null) {
            updateEntry(inConditionsList, "DAYOFWEEK", mDayOfWeek);
        }
        return inConditionsList;
    }

    @Override
    public boolean hasNoCondition() {
        return false;
    }

    @Override
    public void initialize(final String inSource, final String inValue) {
        if ("FREQUENCY".equalsIgnoreCase(inSource)) {
            for (FrequencyTypeEnum type : FrequencyTypeEnum.values()) {
                if (type.name().equalsIgnoreCase(inValue)) {
                    mFrequencyType = type;
                }
            }
        } else if ("DAYOFWEEK".equalsIgnoreCase(inSource)) {
            mDayOfWeek = inValue;
        } else if ("STARTDATE".equalsIgnoreCase(inSource)) {
            mStartDate = DateTime.parse(inValue, DATE_FORMAT);
        } else if ("LIFETYPE".equalsIgnoreCase(inSource)) {
            mLifeType = inValue;
        } else if ("NUMBEROFEXECUTIONS".equalsIgnoreCase(inSource)) {
            try {
                mNumberOfExecutions = Integer.parseInt(inValue);
            } catch (NumberFormatException err) {
                mNumberOfExecutions = 0;
            }
        }
    }

    /** The day's label for a weekly alert, otherwise "". */
    @Override
    public String getEditorValue() {
        DayOfWeek day = DayOfWeek.dayFromValue(mDayOfWeek);
        return (mFrequencyType == FrequencyTypeEnum.WEEKLY && day != null) ? day.toString() : "";
    }

    /** Takes a day's label; other text is ignored. */
    @Override
    public void setEditorValue(final String inValue) {
        DayOfWeek day = DayOfWeek.dayFromString(inValue);
        if (day != null) {
            mDayOfWeek = day.value;
        }
    }

    @Override
    public boolean isEditable() {
        return false;
    }

    @Override
    public boolean matchesEventType(final EventTypeEnum inEventType) {
        return (EventTypeEnum.PERBAL == inEventType) || (EventTypeEnum.PRSNL == inEventType);
    }

    @Override
    public boolean equals(final Object inObj) {
        if (this == inObj) {
            return true;
        }
        if (!(inObj instanceof SubscriptionFrequencyCondition)) {
            return false;
        }
        SubscriptionFrequencyCondition condition = (SubscriptionFrequencyCondition) inObj;
        return mFrequencyType == condition.mFrequencyType
                && (mDayOfWeek == null ? condition.mDayOfWeek == null : mDayOfWeek.equals(condition.mDayOfWeek))
                && mNumberOfExecutions == condition.mNumberOfExecutions
                && (mLifeType == null ? condition.mLifeType == null : mLifeType.equals(condition.mLifeType))
                && (mStartDate == null ? condition.mStartDate == null : mStartDate.equals(condition.mStartDate));
    }

    @Override
    public int hashCode() {
        int result = mFrequencyType != null ? mFrequencyType.hashCode() : 0;
        result = 31 * result + (mDayOfWeek != null ? mDayOfWeek.hashCode() : 0);
        result = 31 * result + (mStartDate != null ? mStartDate.hashCode() : 0);
        result = 31 * result + mNumberOfExecutions;
        result = 31 * result + (mLifeType != null ? mLifeType.hashCode() : 0);
        return result;
    }

    @Override
    public void writeToParcel(final Parcel inDest, final int inFlags) {
        super.writeToParcel(inDest, inFlags);
        inDest.writeString(mFrequencyType == null ? null : mFrequencyType.name());
        inDest.writeString(mDayOfWeek);
    }
}
