/*
 * Holds a day name and its opening hours as two optional strings read from a "weekDay" element. It
 * can also be built directly with both values.
 */
package com.banking.bankinglibrary.model.datacontainer.location;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import java.io.Serializable;

/**
 * The opening hours of a location on one day of the week.
 */
@Root(name = "weekDay", strict = false)
public class WeekDay implements Serializable {

    @Element(required = false) private String dayName;
    @Element(required = false) private String timing;

    /**
     * With this constructor, both fields stay null until the XML reader fills them.
     */
    public WeekDay() {
    }

    public WeekDay(String dayName, String timing) {
        this.dayName = dayName;
        this.timing = timing;
    }

    public String getDayName() { return dayName; }
    public String getTiming() { return timing; }
}
