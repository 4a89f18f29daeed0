/*
 * Holds one key/value pair that Simple XML maps to key and value child elements. The annotated
 * constructor parameters let the framework build it with final fields, and a missing value element
 * leaves the value null.
 */
package com.banking.bankinglibrary.model.datacontainer.subscription;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One key/value pair of a subscription's event conditions or of an action's attributes.
 */
@Root(name = "entry", strict = false)
public class Entry {

    @Element(name = "key")
    private final String key;

    @Element(name = "value", required = false)
    private final String value;

    public Entry(@Element(name = "key") String key, @Element(name = "value", required = false) String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        // A null value prints as "null", e.g. "ACCOUNT=null".
        return key + "=" + value;
    }
}
