package com.banking.bankinglibrary.model.datacontainer;

import com.banking.bankinglibrary.model.datacontainer.location.Location;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

/**
 * The branches and ATMs found around a point, nearest first, with the point the search started
 * from (as text, null when the answer gives none).
 */
@Root(name = "locations", strict = false)
public class LocationDataContainer extends BaseDataContainer {

    @Element(required = false) private String startLatitude;
    @Element(required = false) private String startLongitude;
    @ElementList(inline = true, entry = "location", required = false)
    private List<Location> list = new ArrayList<>();

    public String getStartLatitude() { return startLatitude; }
    public void setStartLatitude(String startLatitude) { this.startLatitude = startLatitude; }
    public String getStartLongitude() { return startLongitude; }
    public void setStartLongitude(String startLongitude) { this.startLongitude = startLongitude; }

    public List<Location> getList() {
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }
}
