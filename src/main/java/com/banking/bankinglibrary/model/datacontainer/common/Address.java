package com.banking.bankinglibrary.model.datacontainer.common;

import android.os.Parcel;
import android.os.Parcelable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Address
 * This class hold address data.
 */
@Root(name = "address", strict = false)
public class Address implements Parcelable {

    /**
     * Creator used by the Android parcel framework. It always passes a null marker because only
     * the marker's type matters.
     */
    public static final Parcelable.Creator<Address> CREATOR = new Parcelable.Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel source) {
            return new Address(source, null);
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };
    /**
     * strict = false on the root skips unknown elements, and required = false leaves a field null
     * when its element is absent.
     */
    @Element(name = "city", required = false)
    private String mCity;
    @Element(name = "state", required = false)
    private String mState;
    @Element(name = "country", required = false)
    private String mCountry;
    @Element(name = "address1", required = false)
    private String mAddress1;
    @Element(name = "address2", required = false)
    private String mAddress2;
    @Element(name = "address3", required = false)
    private String mAddress3;
    @Element(name = "postalCode", required = false)
    private String mPostalCode;
    @Element(name = "county", required = false)
    private String mCounty;
    @Element(name = "postalCodeSuffix", required = false)
    private String mPostalCodeSuffix;


    /**
     * Instantiates a new address.
     */
    public Address() {
    }

    /**
     * Instantiates a new address.
     *
     * @param source the source
     * @param marker the marker
     */
    public Address(Parcel source, ParcelAccessMarker marker) {
        // The marker is ignored. Its type keeps this constructor from being chosen by accident
        // over the no-argument one.
        this(source);
    }

    /**
     * Instantiates a new address.
     *
     * @param source the source
     */
    private Address(Parcel source) {
        // Fields are read in exactly the order writeToParcel writes them. Adding, removing or
        // reordering a field must be done in both places, or every later field shifts into the
        // wrong member.
        mCity = source.readString();
        mState = source.readString();
        mCountry = source.readString();
        mAddress1 = source.readString();
        mAddress2 = source.readString();
        mAddress3 = source.readString();
        mPostalCode = source.readString();
        mCounty = source.readString();
        mPostalCodeSuffix = source.readString();
    }

    /* (non-Javadoc)
     * @see android.os.Parcelable#describeContents()
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Gets the first line of address.
     *
     * @return the first line of address
     */
    public String getAddress1() {
        return mAddress1;
    }

    /**
     * Gets the second line of address.
     *
     * @return the second line of address
     */
    public String getAddress2() {
        return mAddress2;
    }

    /**
     * Gets the third line of address.
     *
     * @return the third line of address
     */
    public String getAddress3() {
        return mAddress3;
    }

    /**
     * Gets the city.
     *
     * @return the city
     */
    public String getCity() {
        return mCity;
    }

    /**
     * Gets the country.
     *
     * @return the country
     */
    public String getCountry() {
        return mCountry;
    }

    /**
     * Gets the postal code.
     *
     * @return the postal code
     */
    public String getPostalCode() {
        return mPostalCode;
    }

    /**
     * Gets the state.
     *
     * @return the state
     */
    public String getState() {
        return mState;
    }

    /**
     * Sets the first line of address.
     *
     * @param address1 the new first line of address
     */
    public void setAddress1(String address1) {
        mAddress1 = address1;
    }

    /**
     * Sets the second line of address.
     *
     * @param address2 the new second line of address
     */
    public void setAddress2(String address2) {
        mAddress2 = address2;
    }

    /**
     * Sets the third line of address.
     *
     * @param address3 the new third line of address
     */
    public void setAddress3(String address3) {
        mAddress3 = address3;
    }

    /**
     * Sets the city.
     *
     * @param city the new city
     */
    public void setCity(String city) {
        mCity = city;
    }

    /**
     * Sets the country.
     *
     * @param country the new country
     */
    public void setCountry(String country) {
        mCountry = country;
    }

    /**
     * Sets the postal code.
     *
     * @param postalCode the new postal code
     */
    public void setPostalCode(String postalCode) {
        mPostalCode = postalCode;
    }

    /**
     * Sets the state.
     *
     * @param state the new state
     */
    public void setState(String state) {
        mState = state;
    }

    /* (non-Javadoc)
     * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must stay in step with the Parcel constructor. County and postal-code suffix
        // are carried through the parcel even though no setters are shown for them here.
        dest.writeString(mCity);
        dest.writeString(mState);
        dest.writeString(mCountry);
        dest.writeString(mAddress1);
        dest.writeString(mAddress2);
        dest.writeString(mAddress3);
        dest.writeString(mPostalCode);
        dest.writeString(mCounty);
        dest.writeString(mPostalCodeSuffix);
    }
}
