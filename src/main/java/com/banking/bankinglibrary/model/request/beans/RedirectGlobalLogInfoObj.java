/*
 * Builds the XML event record that logs a redirect link, written as an "event" element with Simple
 * XML. The default constructor presets request type 1094, eventId "redirect", feature "Quick
 * Linking", action "Clicked Link", success true, the loading message and the locale from a string
 * resource. The two-argument constructor chains to it and adds the URL and app version. Callers
 * can then override fields through the setters, for example switching the action to
 * ACTION_EXPIRED.
 */
package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.utils.Utils;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "event", strict = false)
public class RedirectGlobalLogInfoObj extends BaseInfoObj {

    /**
     * Default values applied by the constructor; ACTION_EXPIRED is the alternative action for a
     * link that has run out.
     */
    public static String EVENT_ID = "redirect";
    public static String FEATURE_NAME = "Quick Linking";
    public static String ACTION_CLICKED = "Clicked Link";
    public static String ACTION_EXPIRED = "Expired Link";

    /**
     * Every element here except message lacks required = false, so eventId, featureName, url,
     * action, linkName, landingPage, locale and appVersion must all be non-null before the object
     * is written.
     */
    @Element(name = "eventId")
    private String eventId;

    @Element(name = "featureName")
    private String featureName;

    @Element(name = "url")
    private String url;

    @Element(name = "action")
    private String action;

    /**
     * Not set by either constructor, so callers must supply it through setLinkName before
     * serialization.
     */
    @Element(name = "linkName")
    private String linkName;

    /**
     * Also left unset by the constructors; set it with setLandingPage.
     */
    @Element(name = "landingPage")
    private String landingPage;

    /**
     * A primitive boolean, so it always has a value and always serializes; it defaults to true in
     * the constructor.
     */
    @Element(name = "success")
    private boolean success;

    /**
     * The only optional element; it is omitted when null.
     */
    @Element(name = "message", required = false)
    private String message;

    @Element(name = "locale")
    private String locale;

    @Element(name = "appVersion")
    private String appVersion;

    /**
     * The locale comes from the gl_supported_locale string resource, read through Utils.getString
     * when the object is built.
     */
    public RedirectGlobalLogInfoObj() {
        super();
        setRequestType(1094);
        setEventId(EVENT_ID);
        setFeatureName(FEATURE_NAME);
        setAction(ACTION_CLICKED);
        setSuccess(true);
        setLoadingStatusMessageId(R.string.Please_wait);
        setLocale(Utils.getString(R.string.gl_supported_locale));
    }

    /**
     * Calls this() first so all defaults are in place, then fills the two values that differ per
     * log entry.
     */
    public RedirectGlobalLogInfoObj(String url, String appVersion){
        this();
        setUrl(url);
        setAppVersion(appVersion);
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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAction() {
        return action;
    }

    /**
     * Overrides the ACTION_CLICKED default, for example with ACTION_EXPIRED.
     */
    public void setAction(String action) {
        this.action = action;
    }

    public String getLinkName() {
        return linkName;
    }

    public void setLinkName(String linkName) {
        this.linkName = linkName;
    }

    public String getLandingPage() {
        return landingPage;
    }

    public void setLandingPage(String landingPage) {
        this.landingPage = landingPage;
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

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }
}
