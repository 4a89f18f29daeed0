package com.banking.bankinglibrary.notifications.helper;

import java.io.StringWriter;

/**
 * Collects the XML that Simple XML writes, for a request body.
 */
public class XmlStringWriter extends StringWriter {

    public String getXml() {
        return toString();
    }
}
