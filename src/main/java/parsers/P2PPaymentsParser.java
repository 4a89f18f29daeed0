/*
 * Reads a page of person-to-person payments into P2PPaymentsDataContainer using the inherited
 * read.
 */
package parsers;

import app.network.NetworkResponse;
import app.network.parsers.XmlResponseParser;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PPaymentsDataContainer;

/**
 * Reads one page of the user's person-to-person payments.
 */
public class P2PPaymentsParser extends XmlResponseParser {

    @Override
    public BaseDataContainer parse(NetworkResponse response) throws Exception {
        // This parser does not combine pages; each call yields one container.
        return read(P2PPaymentsDataContainer.class, response);
    }
}
