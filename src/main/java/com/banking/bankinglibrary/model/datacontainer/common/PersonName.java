/*
 * Reads the first and last name from a "personName" XML element. Both are optional, and a missing
 * one stays null.
 */
package com.banking.bankinglibrary.model.datacontainer.common;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import java.io.Serializable;

/**
 * A person's name as the customer answer gives it.
 */
@Root(name = "personName", strict = false)
public class PersonName implements Serializable {

    /**
     * Without a name in the annotation, Simple XML uses the field name as the element name.
     */
    @Element(required = false) private String firstName;
    @Element(required = false) private String lastName;

    public String getFirstName() { return firstName; }
    public String getLastName() { return lastName; }
}
