/*
 * Maps the fiCustomer XML answer onto the logged-in customer with Simple XML in non-strict mode,
 * so unknown elements are skipped. The plain fields are optional elements. The nested person
 * element becomes a Person holding a PersonName and an email address, and the channelInfos and
 * disclosures wrapper elements each become a list. The getters return the fields as read, and the
 * email getter reads through the Person.
 */
package com.banking.bankinglibrary.model.datacontainer;

import com.banking.bankinglibrary.model.datacontainer.common.PersonName;
import com.banking.bankinglibrary.model.datacontainer.config.ChannelInfo;
import com.banking.bankinglibrary.model.datacontainer.config.Disclosure;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The logged-in FI customer: display name, the person's name, the institution user id, the
 * customer type, the customer's standing on each channel and the disclosures on record.
 */
@Root(name = "fiCustomer", strict = false)
public class FICustomerDataContainer extends BaseDataContainer {

    @Element(required = false) private String name;
    @Element(required = false) private String institutionUserId;
    @Element(name = "diCustomerType", required = false) private String diCustomerType;
    /**
     * A primitive boolean, so it stays false when the answer has no showSecondaryDisclosure
     * element.
     */
    @Element(required = false) private boolean showSecondaryDisclosure;
    @Element(required = false) private String segmentId;
    /**
     * Starts as an empty Person so that getEmailAddress, which calls through it, has an object to
     * read from when no person element fills it.
     */
    @Element(required = false) private Person person = new Person();
    /**
     * These lists sit inside wrapper elements rather than inline: channelInfos holds channelInfo
     * entries and disclosures holds disclosure entries, so the element names must match both
     * levels.
     */
    @ElementList(name = "channelInfos", entry = "channelInfo", required = false)
    private List<ChannelInfo> channelInfos = new ArrayList<>();
    @ElementList(name = "disclosures", entry = "disclosure", required = false)
    private List<Disclosure> disclosures = new ArrayList<>();

    public String getName() { return name; }
    public String getInstitutionUserId() { return institutionUserId; }
    public String getDICustomerType() { return diCustomerType; }
    public boolean isShowSecondaryDisclosure() { return showSecondaryDisclosure; }
    public String getSegmentId() { return segmentId; }
    public Person getPerson() { return person; }
    /** The customer's email address is the person's. */
    public String getEmailAddress() { return person.getEmailAddress(); }
    public List<ChannelInfo> getChannelInfos() { return channelInfos; }
    public List<Disclosure> getDisclosures() { return disclosures; }

    /** The customer as a person: the name and the email address. */
    @Root(name = "person", strict = false)
    public static class Person implements Serializable {
        /**
         * Starts as an empty PersonName, so callers reading the name parts have an object even
         * when the answer gives no personName.
         */
        @Element(required = false) private PersonName personName = new PersonName();

        @Element(required = false) private String emailAddress;

        public PersonName getPersonName() { return personName; }
        public String getEmailAddress() { return emailAddress; }
    }
}
