/*
 * Bundles a recurring-transfer schedule into one Parcelable that can be written to and rebuilt
 * from an Android Parcel, nesting the repeat-days and end settings as their own Parcelables.
 * writeToParcel and the Parcel constructor must walk the four fields in the same order: start
 * date, frequency name, repeats config, end config. equals and hashCode cover the same four
 * fields, so two schedules match only when every part matches.
 */
package com.banking.bankinglibrary.model.datacontainer;

import android.os.Parcel;
import android.os.Parcelable;

import com.banking.bankinglibrary.model.datacontainer.subscription.SubscriptionFrequencyCondition;

import java.util.Objects;

/**
 * The schedule of a recurring transfer as the user sets it: the start date (as shown), how often
 * it repeats, the days it repeats on and how it ends.
 */
public class SRTConfigurationData implements Parcelable {

    /**
     * Android rebuilds instances through this public static field named CREATOR; renaming it
     * breaks unparcelling.
     */
    public static final Creator<SRTConfigurationData> CREATOR = new Creator<SRTConfigurationData>() {
        @Override
        public SRTConfigurationData createFromParcel(Parcel in) {
            return new SRTConfigurationData(in);
        }

        @Override
        public SRTConfigurationData[] newArray(int size) {
            return new SRTConfigurationData[size];
        }
    };

    private String startDate;
    private SubscriptionFrequencyCondition.RepeatFrequency repeatFrequency;
    /**
     * Both nested configs start non-null, so two fresh schedules compare equal: every field is
     * null or an equal empty config.
     */
    private SRTRepeatsConfigurationData repeatsConfig = new SRTRepeatsConfigurationData();
    private SRTEndConfigurationData endConfig = new SRTEndConfigurationData();

    public SRTConfigurationData() {
    }

    protected SRTConfigurationData(Parcel in) {
        startDate = in.readString();
        String frequency = in.readString();
        // The enum travels as its name; null is kept as null rather than passed to valueOf, which
        // would throw.
        repeatFrequency = (frequency == null) ? null : SubscriptionFrequencyCondition.RepeatFrequency.valueOf(frequency);
        // The class's own loader is passed so the nested Parcelable class can be found; a null
        // written by writeParcelable reads back as null, not as a fresh config.
        repeatsConfig = in.readParcelable(SRTRepeatsConfigurationData.class.getClassLoader());
        endConfig = in.readParcelable(SRTEndConfigurationData.class.getClassLoader());
    }

    public String getStartDate() { return startDate; }
    public void setStartDate(String startDate) { this.startDate = startDate; }
    public SubscriptionFrequencyCondition.RepeatFrequency getRepeatFrequency() { return repeatFrequency; }
    public void setRepeatFrequency(SubscriptionFrequencyCondition.RepeatFrequency repeatFrequency) { this.repeatFrequency = repeatFrequency; }
    public SRTRepeatsConfigurationData getRepeatsConfig() { return repeatsConfig; }
    public void setRepeatsConfig(SRTRepeatsConfigurationData repeatsConfig) { this.repeatsConfig = repeatsConfig; }
    public SRTEndConfigurationData getEndConfig() { return endConfig; }
    public void setEndConfig(SRTEndConfigurationData endConfig) { this.endConfig = endConfig; }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SRTConfigurationData)) return false;
        SRTConfigurationData that = (SRTConfigurationData) o;
        // The frequency is an enum, so == compares it; the other parts go through Objects.equals,
        // which treats two nulls as equal.
        return Objects.equals(startDate, that.startDate)
                && repeatFrequency == that.repeatFrequency
                && Objects.equals(repeatsConfig, that.repeatsConfig)
                && Objects.equals(endConfig, that.endConfig);
    }

    @Override
    public int hashCode() {
        // Mutable fields feed the hash, so changing a schedule while it is a key in a hash-based
        // collection loses it there.
        return Objects.hash(startDate, repeatFrequency, repeatsConfig, endConfig);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(startDate);
        dest.writeString(repeatFrequency == null ? null : repeatFrequency.name());
        dest.writeParcelable(repeatsConfig, flags);
        dest.writeParcelable(endConfig, flags);
    }
}
