/*
 * Maps one "location" XML element, a branch or ATM, to a bean. Every element is optional.
 * Coordinates, distance and postal code stay text exactly as sent. The services and weekly hours
 * are lists; their getters replace a null list with an empty one, so callers can iterate without a
 * null check.
 */
package com.banking.bankinglibrary.model.datacontainer.location;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One branch or ATM: its type, name, address, position (as text), distance from the search
 * point, the services offered and the opening hours by day.
 */
@Root(name = "location", strict = false)
public class Location implements Serializable {

    /**
     * Without an explicit name, Simple XML reads each element under the field's own name.
     */
    @Element(required = false) private String locationType;
    @Element(required = false) private String locationName;
    @Element(required = false) private String addressLine;
    @Element(required = false) private String cityName;
    @Element(required = false) private String stateCode;
    @Element(required = false) private String postalCode;
    @Element(required = false) private String phoneNumber;
    /**
     * Latitude and longitude are kept as strings. A caller that needs numbers must parse them and
     * handle a missing or malformed value.
     */
    @Element(required = false) private String latitude;
    @Element(required = false) private String longitude;
    /**
     * The distance is only meaningful together with distanceUnit, which comes as a separate
     * element.
     */
    @Element(required = false) private String distance;
    @Element(required = false) private String distanceUnit;
    /**
     * Not inline: the strings are read from "service" entries inside a wrapping "services"
     * element.
     */
    @ElementList(name = "services", entry = "service", required = false)
    private List<String> services = new ArrayList<>();
    /**
     * Read from "weekDay" entries inside a "weekTimings" element, with one WeekDay per entry.
     */
    @ElementList(name = "weekTimings", entry = "weekDay", required = false)
    private List<WeekDay> weekTimings = new ArrayList<>();

    public String getLocationType() { return locationType; }
    public String getLocationName() { return locationName; }
    public String getAddressLine() { return addressLine; }
    public String getCityName() { return cityName; }
    public String getStateCode() { return stateCode; }
    public String getPostalCode() { return postalCode; }
    public String getPhoneNumber() { return phoneNumber; }
    public String getLatitude() { return latitude; }
    public String getLongitude() { return longitude; }
    public String getDistance() { return distance; }
    public String getDistanceUnit() { return distanceUnit; }

    /**
     * Puts an empty list in place of a null field and keeps it. getWeekTimings does the same.
     */
    public List<String> getServices() {
        if (services == null) {
            services = new ArrayList<>();
        }
        return services;
    }

    public List<WeekDay> getWeekTimings() {
        if (weekTimings == null) {
            weekTimings = new ArrayList<>();
        }
        return weekTimings;
    }
}
