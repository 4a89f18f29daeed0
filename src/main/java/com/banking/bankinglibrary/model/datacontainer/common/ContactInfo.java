/*
 * Maps one XML "contact" element to a bean through Simple XML. Every element is optional and
 * unknown elements are skipped, since the root is not strict. An absent string element stays null,
 * and an absent "default" or "activated" element stays false. The setters only assign, so the
 * object can also be built in code.
 */
package com.banking.bankinglibrary.model.datacontainer.common;

import java.io.Serializable;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One out-of-band destination of the user: a phone number (or address) with the channel it is
 * reached by (SMS or VOICE), its id, country code and nickname.
 */
@Root(name = "contact", strict = false)
public class ContactInfo implements Serializable {

    /**
     * Fixes the Java serialization version, so serialized copies keep reading after compatible
     * changes to the class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Each field maps to the XML element whose name is given in its annotation, not to the field
     * name. For example, mIDType is read from "idType".
     */
    @Element(name = "protocol", required = false)
    private String mProtocol;
    @Element(name = "idType", required = false)
    private String mIDType;
    @Element(name = "contactInfo", required = false)
    private String mContactInfo;
    @Element(name = "countryCode", required = false)
    private String mCountryCode;
    @Element(name = "nickname", required = false)
    private String mNickname;
    /**
     * The XML element is named "default", a Java keyword, so the field is mDefault. When the
     * element is absent it stays false.
     */
    @Element(name = "default", required = false)
    private boolean mDefault;
    @Element(name = "activated", required = false)
    private boolean mActivated;

    public String getProtocol() {
        return mProtocol;
    }

    public void setProtocol(String value) {
        mProtocol = value;
    }

    public String getIDType() {
        return mIDType;
    }

    public void setIDType(String value) {
        mIDType = value;
    }

    public String getContactInfo() {
        return mContactInfo;
    }

    public void setContactInfo(String value) {
        mContactInfo = value;
    }

    public String getCountryCode() {
        return mCountryCode;
    }

    public void setCountryCode(String value) {
        mCountryCode = value;
    }

    public String getNickname() {
        return mNickname;
    }

    public void setNickname(String value) {
        mNickname = value;
    }

    public boolean isDefault() {
        return mDefault;
    }

    public void setDefault(boolean value) {
        mDefault = value;
    }

    public boolean isActivated() {
        return mActivated;
    }

    public void setActivated(boolean value) {
        mActivated = value;
    }
}
