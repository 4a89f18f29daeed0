/*
 * Reads the recipient list into IntraFIRecipientsDataContainer by handing that class to the
 * inherited read.
 */
package parsers;

import app.network.NetworkResponse;
import app.network.parsers.XmlResponseParser;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.model.datacontainer.intraFI.IntraFIRecipientsDataContainer;

/**
 * Reads the user's transfer recipients at this FI.
 */
public class IntraFIRecipientsResponseParser extends XmlResponseParser {

    @Override
    public BaseDataContainer parse(NetworkResponse response) throws Exception {
        // IntraFIRecipientResponseParser reads one recipient instead; the two parsers differ only
        // in the container class passed here.
        return read(IntraFIRecipientsDataContainer.class, response);
    }
}
