package com.banking.bankinglibrary.notifications.ns;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

/**
 * Contain information identifying a location for the delivery of a notification.
 *
 */
@Namespace(prefix = "ns4", reference = "http://schema.intuit.com/domain/banking/notification/v2")
@Root(name = "destination", strict = false)
@Order(elements = {"id", "contactInfo", "nickname", "protocol", "platform", "devicetype", "activated",  "default", "enrolledDateTime"})
public class Destination {

    /**
     * Destination ID for the server
     */
    @Element(name = "id")
    @Namespace(prefix = "ns1", reference = "http://schema.intuit.com/domain/banking/notification/v2")
    private String mId;

    /**
     * Name of the destination.
     */
    @Element(name = "nickname", required = false)
    @Namespace(prefix = "ns1", reference = "http://schema.intuit.com/domain/banking/notification/v2")
    private String mName;

    /**
     * Contact information for the destination.
     */
    @Element(name = "contactInfo")
    @Namespace(prefix = "ns1", reference = "http://schema.intuit.com/domain/banking/notification/v2")
    private String mContactInfo;

    /**
     * Device type of the destination
     */
    @Element(name = "devicetype", required = false)
    @Namespace(prefix = "ns1", reference = "http://schema.intuit.com/domain/banking/notification/v2")
    private String mDeviceType;

    /**
     * Protocol used for communicating with this destination
     */
    @Element(name = "protocol")
    @Namespace(prefix = "ns1", reference = "http://schema.intuit.com/domain/banking/notification/v2")
    private Protocol mProtocol;

    /**
     * Platform of the destination
     */
    @Element(name = "platform", required = false)
    @Namespace(prefix = "ns1", reference = "http://schema.intuit.com/domain/banking/notification/v2")
    private String mPlatform;

    /**
     * Enrolled date time of this destination
     */
    @Element(name = "enrolledDateTime")
    @Namespace(prefix = "ns1", reference = "http://schema.intuit.com/domain/banking/notification/v2")
    private String mEnrolledDateTime;

    /**
     * Whether this destination is activated.  Default true
     */
    @Element(name = "activated")
    @Namespace(prefix = "ns1", reference = "http://schema.intuit.com/domain/banking/notification/v2")
    private boolean mIsActivated;

    /**
     * Flags for indicating a destination that is the default
     */
    @Element(name = "default")
    @Namespace(prefix = "ns1", reference = "http://schema.intuit.com/domain/banking/notification/v2")
    private boolean mIsDefault;

    /**
     * Default constructor for simpleframework.
     */
    public Destination() {
        // Strings start empty rather than null, and activated defaults to true as its field
        // comment says. mProtocol has no setter, so it stays null unless the full constructor or
        // deserialization fills it.
        mId = "";
        mName = "";
        mContactInfo = "";
        mDeviceType = "";
        mProtocol = null;
        mPlatform = "";
        mEnrolledDateTime = "";
        mIsActivated = true;
        mIsDefault = false;
    }

    /**
     * Constructor using all the server's supported destination attributes.
     *
     * @param id                Server Destination ID
     * @param contactInfo       Contact information for the destination.
     * @param name              Destination's name
     * @param protocol          Protocol that will be used to communicate with this destination
     * @param platform          Platform of the destination
     * @param deviceType        Device type of the destination
     * @param activated         True to activate, false otherwise
     * @param isDefault         If this destination is the default
     * @param enrolledDateTime  Enrolled date time of this destination
     */
    public Destination(final String id,
                       final String contactInfo,
                       final String name,
                       final Protocol protocol,
                       final String platform,
                       final String deviceType,
                       final boolean activated,
                       final boolean isDefault,
                       final String enrolledDateTime) {
        // Values are stored as given, without null checks. Note the parameter order: contactInfo
        // comes before name, and protocol before platform and deviceType.
        this.mId = id;
        this.mName = name;
        this.mContactInfo = contactInfo;
        this.mDeviceType = deviceType;
        this.mProtocol = protocol;
        this.mPlatform = platform;
        this.mEnrolledDateTime = enrolledDateTime;
        this.mIsActivated = activated;
        this.mIsDefault = isDefault;
    }

    /**
     * Constructor for a destination that has no server ID yet.
     *
     * @param contactInfo    Contact information for the destination.
     * @param name           Destination's name
     * @param deviceType     Device type of the destination
     * @param protocol       Protocol that will be used to communicate with this destination
     * @param platform       Platform of the destination
     */
    public Destination(final String contactInfo,
                       final String name,
                       final String deviceType,
                       final Protocol protocol,
                       final String platform) {
        // A destination not yet known to the server has an empty ID and enrolled time, is
        // activated and is not the default. The parameter order differs from the full constructor:
        // deviceType is third here but sixth there, so take care when switching between them.
        this("", contactInfo, name, protocol, platform, deviceType, true, false, "");
    }

    /**
     * Returns the destination's {@link #mContactInfo}
     */
    public String getContactInfo() {
        return this.mContactInfo;
    }

    /**
     * Returns the destination's {@link #mId}
     */
    public String getId() {
        return this.mId;
    }

    /**
     * Returns the destination's {@link #mName}
     */
    public String getName() {
        return this.mName;
    }

    /**
     * Returns the destination's {@link #mPlatform}
     */
    public String getPlatform() {
        return this.mPlatform;
    }

    /**
     * Returns the destination's {@link #mProtocol}
     */
    public Protocol getProtocol() {
        return this.mProtocol;
    }

    // Only contact info, device type, name and platform can change after construction. ID,
    // protocol, flags and enrolled time cannot.
    public void setContactInfo(final String contactInfo) {
        this.mContactInfo = contactInfo;
    }

    public void setDeviceType(final String deviceType) {
        this.mDeviceType = deviceType;
    }

    public void setName(final String name) {
        this.mName = name;
    }

    public void setPlatform(final String platform) {
        this.mPlatform = platform;
    }

    @Override
    public String toString() {
        // Protocol prints through its toString(), so for example PUSH shows as PUSH.
        return "Destination{" +
                "mId='" + mId + '\'' +
                ", mContactInfo='" + mContactInfo + '\'' +
                ", mName='" + mName + '\'' +
                ", mProtocol=" + mProtocol +
                ", mIsActivated=" + mIsActivated +
                ", mIsDefault=" + mIsDefault +
                ", mPlatform='" + mPlatform + '\'' +
                ", mDeviceType='" + mDeviceType + '\'' +
                ", mEnrolledDateTime='" + mEnrolledDateTime + '\'' +
                '}';
    }

    /**
     * The protocol to be used for the delivery of a notification.
     */
    public enum Protocol {

        /**
         * Notification delivered via Push notification.
         */
        PUSH("PUSH"),

        /**
         * Notification delivered via email.
         */
        EMAIL("EMAIL"),

        /**
         * Notification delivered via SMS (text) message.
         */
        SMS("SMS");

        /**
         * The string value associated with this enum.
         */
        public final String mValue;

        /**
         * Enum constructor
         *
         * @param newValue the string representation of the protocol enum
         */
        Protocol(final String newValue) {
            // mValue holds the text that toString() returns. Each current value matches its
            // constant name.
            this.mValue = newValue;
        }

        /**
         * Returns all the possible enumeration values for this enumeration.
         */
        public static Protocol[] getAll() {
            // Returns a new array on each call. It must be kept in step with the declared
            // constants.
            return new Protocol[]{PUSH, EMAIL, SMS};
        }

        @Override
        public String toString() {
            // Used wherever a Protocol is joined into a string, as in Destination.toString().
            return this.mValue;
        }
    }
}
