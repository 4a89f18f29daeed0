package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.R;

/**
 * Asks for the branches and ATMs near a point (latitude and longitude, as text) or, without one,
 * near an address the user typed.
 */
public class LocationDetailInfoObj extends BaseInfoObj {

    private String mFiid;
    private String mLatitude;
    private String mLongitude;
    private String mAddressLine;

    public LocationDetailInfoObj() {
        setRequestType(1004);
        setLoadingStatusMessageId(R.string.Please_wait);
    }

    public String getFiid() { return mFiid; }
    public void setFiid(String fiid) { mFiid = fiid; }
    public String getLatitude() { return mLatitude; }
    public void setLatitude(String latitude) { mLatitude = latitude; }
    public String getLongitude() { return mLongitude; }
    public void setLongitude(String longitude) { mLongitude = longitude; }
    public String getAddressLine() { return mAddressLine; }
    public void setAddressLine(String addressLine) { mAddressLine = addressLine; }
}
