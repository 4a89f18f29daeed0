/*
 * Reads a single recipient answer into IntraFIRecipientDataContainer using the inherited
 * XmlResponseParser read.
 */
package parsers;

import app.network.NetworkResponse;
import app.network.parsers.XmlResponseParser;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.model.datacontainer.intraFI.IntraFIRecipientDataContainer;

/**
 * Reads the transfer recipient the server stored or deleted.
 */
public class IntraFIRecipientResponseParser extends XmlResponseParser {

    @Override
    public BaseDataContainer parse(NetworkResponse response) throws Exception {
        // The singular container sets this apart from IntraFIRecipientsResponseParser, which reads
        // the list into IntraFIRecipientsDataContainer.
        return read(IntraFIRecipientDataContainer.class, response);
    }
}
