/*
 * Carries the end of a recurring schedule as a key/value string pair that goes through an Android
 * Parcel and compares by value; SRTConfigurationData nests it.
 */
package com.banking.bankinglibrary.model.datacontainer;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * How a scheduled recurring transfer ends: the life-type key (no end date, an end date or a
 * number of transfers) and its value (the date or the count; a label when there is no end).
 */
public class SRTEndConfigurationData implements Parcelable {

    /**
     * Used by Parcel.readParcelable in SRTConfigurationData to rebuild this type; newArray serves
     * typed array reads.
     */
    public static final Creator<SRTEndConfigurationData> CREATOR = new Creator<SRTEndConfigurationData>() {
        @Override
        public SRTEndConfigurationData createFromParcel(Parcel in) {
            return new SRTEndConfigurationData(in);
        }

        @Override
        public SRTEndConfigurationData[] newArray(int size) {
            return new SRTEndConfigurationData[size];
        }
    };

    /**
     * Nothing here checks that endsConfigValue fits endsConfigKey; readers must interpret the
     * value by the key.
     */
    private String endsConfigKey;
    private String endsConfigValue;

    public SRTEndConfigurationData() {
    }

    protected SRTEndConfigurationData(Parcel in) {
        // Reads key then value, the same order writeToParcel writes them; swapping either side
        // swaps the two strings.
        endsConfigKey = in.readString();
        endsConfigValue = in.readString();
    }

    public String getEndsConfigKey() { return endsConfigKey; }
    public void setEndsConfigKey(String endsConfigKey) { this.endsConfigKey = endsConfigKey; }
    public String getEndsConfigValue() { return endsConfigValue; }
    public void setEndsConfigValue(String endsConfigValue) { this.endsConfigValue = endsConfigValue; }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SRTEndConfigurationData)) return false;
        SRTEndConfigurationData that = (SRTEndConfigurationData) o;
        // Value equality on both strings, two nulls counting as equal, so two fresh instances are
        // equal.
        return Objects.equals(endsConfigKey, that.endsConfigKey)
                && Objects.equals(endsConfigValue, that.endsConfigValue);
    }

    @Override
    public int hashCode() {
        return Objects.hash(endsConfigKey, endsConfigValue);
    }

    @Override
    public int describeContents() {
        // Zero: the parcel holds only strings, no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(endsConfigKey);
        dest.writeString(endsConfigValue);
    }
}
