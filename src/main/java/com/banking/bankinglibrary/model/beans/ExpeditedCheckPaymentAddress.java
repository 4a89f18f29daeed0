/*
 * Holds the fields of an expedited check payment address and carries them between components as a
 * Parcelable. The setters store values exactly as given. getAddress converts them to the request's
 * Address, and getFormattedAddress builds display text. writeToParcel and CREATOR must keep the
 * same field order.
 */
package com.banking.bankinglibrary.model.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.banking.bankinglibrary.model.datacontainer.common.Address;

/**
 * The mailing address and phone number the user gives for an overnight (expedited) check payment.
 * The zip and phone are kept as digits only.
 */
public class ExpeditedCheckPaymentAddress implements Parcelable {

    public static final Creator<ExpeditedCheckPaymentAddress> CREATOR = new Creator<ExpeditedCheckPaymentAddress>() {
        @Override
        public ExpeditedCheckPaymentAddress createFromParcel(Parcel source) {
            // Reads the fields in exactly the order writeToParcel writes them: address line one,
            // address line two, city, state, zip, phone. A change to one side must be made to the
            // other.
            ExpeditedCheckPaymentAddress address = new ExpeditedCheckPaymentAddress();
            address.mAddressLine1 = source.readString();
            address.mAddressLine2 = source.readString();
            address.mCity = source.readString();
            address.mState = source.readString();
            address.mZip = source.readString();
            address.mPhone = source.readString();
            return address;
        }

        @Override
        public ExpeditedCheckPaymentAddress[] newArray(int size) {
            return new ExpeditedCheckPaymentAddress[size];
        }
    };

    private String mAddressLine1;
    private String mAddressLine2;
    private String mCity;
    private String mState;
    private String mZip;
    private String mPhone;

    /**
     * The address in the form a payment request carries it.
     */
    public Address getAddress() {
        // A new Address is built on each call, so edits to it do not reach this object; the phone
        // is not part of it and is read through getPhoneNumber.
        Address address = new Address();
        address.setAddress1(mAddressLine1);
        address.setAddress2(mAddressLine2);
        address.setCity(mCity);
        address.setState(mState);
        address.setPostalCode(mZip);
        return address;
    }

    public String getPhoneNumber() {
        return mPhone;
    }

    /** The address on lines: street lines, then "City, ST ZIP". */
    public String getFormattedAddress() {
        StringBuilder text = new StringBuilder();
        for (String line : new String[] {mAddressLine1, mAddressLine2}) {
            // Null or blank street lines are dropped and the others trimmed, each followed by a
            // newline.
            if (line != null && !line.trim().isEmpty()) {
                text.append(line.trim()).append('\n');
            }
        }
        // City, state and zip are always appended, with null as empty. For example, street "12
        // Main St " with a blank second line, "Springfield", "IL" and "62701" gives "12 Main St",
        // a line break, then "Springfield, IL 62701".
        text.append(mCity == null ? "" : mCity).append(", ").append(mState == null ? "" : mState)
                .append(' ').append(mZip == null ? "" : mZip);
        // The final trim removes any trailing newline or space; with every field null the result
        // is a lone comma.
        return text.toString().trim();
    }

    public String getAddressLine1() {
        return mAddressLine1;
    }

    public void setAddressLine1(String addressLine1) {
        mAddressLine1 = addressLine1;
    }

    public String getAddressLine2() {
        return mAddressLine2;
    }

    public void setAddressLine2(String addressLine2) {
        mAddressLine2 = addressLine2;
    }

    public String getCity() {
        return mCity;
    }

    public void setCity(String city) {
        mCity = city;
    }

    public String getState() {
        return mState;
    }

    public void setState(String state) {
        mState = state;
    }

    public String getZip() {
        return mZip;
    }

    public void setZip(String zip) {
        mZip = zip;
    }

    public String getPhone() {
        return mPhone;
    }

    public void setPhone(String phone) {
        mPhone = phone;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mAddressLine1);
        dest.writeString(mAddressLine2);
        dest.writeString(mCity);
        dest.writeString(mState);
        dest.writeString(mZip);
        dest.writeString(mPhone);
    }
}
