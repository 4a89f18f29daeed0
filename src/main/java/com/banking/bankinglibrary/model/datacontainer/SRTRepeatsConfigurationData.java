/*
 * Carries the repeat days of a recurring schedule as two display strings that travel through an
 * Android Parcel and compare by value; SRTConfigurationData creates an empty one by default.
 */
package com.banking.bankinglibrary.model.datacontainer;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * The days a scheduled recurring transfer repeats on, as shown: the "on" day (a weekday or a day
 * of the month) and, for twice-monthly transfers, the "and" day.
 */
public class SRTRepeatsConfigurationData implements Parcelable {

    /**
     * Android looks this field up by the exact name CREATOR when unparcelling; createFromParcel
     * delegates to the Parcel constructor.
     */
    public static final Creator<SRTRepeatsConfigurationData> CREATOR = new Creator<SRTRepeatsConfigurationData>() {
        @Override
        public SRTRepeatsConfigurationData createFromParcel(Parcel in) {
            return new SRTRepeatsConfigurationData(in);
        }

        @Override
        public SRTRepeatsConfigurationData[] newArray(int size) {
            return new SRTRepeatsConfigurationData[size];
        }
    };

    private String repeatsOnValue;
    private String repeatsAndValue;

    public SRTRepeatsConfigurationData() {
    }

    protected SRTRepeatsConfigurationData(Parcel in) {
        // The order here, on-day then and-day, must match writeToParcel; a mismatch would swap the
        // two days silently.
        repeatsOnValue = in.readString();
        repeatsAndValue = in.readString();
    }

    public String getRepeatsOnValue() { return repeatsOnValue; }
    public void setRepeatsOnValue(String repeatsOnValue) { this.repeatsOnValue = repeatsOnValue; }
    public String getRepeatsAndValue() { return repeatsAndValue; }
    public void setRepeatsAndValue(String repeatsAndValue) { this.repeatsAndValue = repeatsAndValue; }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SRTRepeatsConfigurationData)) return false;
        SRTRepeatsConfigurationData that = (SRTRepeatsConfigurationData) o;
        // Null-tolerant field equality: an empty instance equals another empty one, and one with
        // only repeatsOnValue set differs from one with both set.
        return Objects.equals(repeatsOnValue, that.repeatsOnValue)
                && Objects.equals(repeatsAndValue, that.repeatsAndValue);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields equals compares, keeping equal objects on equal hashes.
        return Objects.hash(repeatsOnValue, repeatsAndValue);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(repeatsOnValue);
        dest.writeString(repeatsAndValue);
    }
}
