package com.banking.bankinglibrary.notifications.helper;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Error body of the MAIS and NS services; the status code is taken from the HTTP response.
 */
@Root(name = "ErrorInfo", strict = false)
public class ErrorInfo {

    private int statusCode;

    @Element(name = "statusMessage", required = false)
    private String statusMessage;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }
}
