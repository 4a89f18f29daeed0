package com.banking.bankinglibrary.model.datacontainer;

/**
 * How the last location search ended (LocationService's status code: 1002 failed, 1003 done),
 * its error message and the position it was made from.
 */
public class LocationStatusDataContainer extends BaseDataContainer {

    private int locationRetrivalStatus;
    private String locationErrorMessage;
    private double latitude;
    private double longitude;

    public int getLocationRetrivalStatus() { return locationRetrivalStatus; }
    public void setLocationRetrivalStatus(int status) { locationRetrivalStatus = status; }
    public String getLocationErrorMessage() { return locationErrorMessage; }
    public void setLocationErrorMessage(String message) { locationErrorMessage = message; }
    public double getLatitude() { return latitude; }
    public void setLatitude(double latitude) { this.latitude = latitude; }
    public double getLongitude() { return longitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }
}
