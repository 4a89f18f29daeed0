/*
 * Builds request type 1094, whose nine fields become elements under an event root. Callers set
 * eventId, featureName and success, which are required elements, and may add any of the six
 * optional ones. Only the first four fields have getters; the rest are write-only here. Because
 * success is a primitive boolean, it defaults to false and is always written.
 */
package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.R;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A global-log event (REQUEST_GLOBAL_LOG), written whole as the event element with the elements
 * of RedirectGlobalLogInfoObj's event that its senders set; RDC and transfer logs extend it with
 * their own elements.
 */
@Root(name = "event", strict = false)
public class GlobalLogInfoObj extends BaseInfoObj {

    /**
     * A required element, so a null value here makes Simple XML fail on write; set it before the
     * bean is serialized.
     */
    @Element(name = "eventId")
    private String eventId;

    /**
     * Also required, so it must be non-null when the event is written.
     */
    @Element(name = "featureName")
    private String featureName;

    /**
     * A primitive is never null, so this element always appears, as false when setSuccess was
     * never called.
     */
    @Element(name = "success")
    private boolean success;

    /**
     * This and the following elements are optional and are left out of the event when null.
     */
    @Element(name = "message", required = false)
    private String message;

    @Element(name = "url", required = false)
    private String url;

    @Element(name = "action", required = false)
    private String action;

    @Element(name = "linkName", required = false)
    private String linkName;

    @Element(name = "landingPage", required = false)
    private String landingPage;

    @Element(name = "locale", required = false)
    private String locale;

    public GlobalLogInfoObj() {
        // The explicit super() runs the base constructor first; the type and wait message are then
        // set over its state.
        super();
        setRequestType(1094);
        setLoadingStatusMessageId(R.string.Please_wait);
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getFeatureName() {
        return featureName;
    }

    public void setFeatureName(String featureName) {
        this.featureName = featureName;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * There is no getter for url, action, linkName, landingPage or locale; they reach the server
     * only through serialization.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setLinkName(String linkName) {
        this.linkName = linkName;
    }

    public void setLandingPage(String landingPage) {
        this.landingPage = landingPage;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }
}
