/*
 * Reads the "recipients" XML element into a list of recipient containers and lets callers add,
 * remove and clear entries. Every method goes through getRecipients, so none of them meets a null
 * list.
 */
package com.banking.bankinglibrary.model.datacontainer.intraFI;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's recipients of transfers within the FI (CBS answer).
 */
@Root(name = "recipients", strict = false)
public class IntraFIRecipientsDataContainer extends BaseDataContainer {

    /**
     * Inline means each "recipient" element sits directly under "recipients", with no wrapping
     * list element.
     */
    @ElementList(inline = true, entry = "recipient", required = false)
    private List<IntraFIRecipientDataContainer> recipients = new ArrayList<>();

    /**
     * If the field is null, a new empty list takes its place and is kept, so later calls share
     * that same list.
     */
    public List<IntraFIRecipientDataContainer> getRecipients() {
        if (recipients == null) {
            recipients = new ArrayList<>();
        }
        return recipients;
    }

    public int size() {
        return getRecipients().size();
    }

    public boolean addRecipient(IntraFIRecipientDataContainer recipient) {
        return getRecipients().add(recipient);
    }

    /**
     * Removes the first element equal to the argument by equals, and returns false when none
     * matches.
     */
    public boolean removeRecipient(IntraFIRecipientDataContainer recipient) {
        return getRecipients().remove(recipient);
    }

    public void clearRecipients() {
        getRecipients().clear();
    }
}
