/*
 * Reads a contacts page into P2PContactsDataContainer using the inherited XmlResponseParser read.
 */
package parsers;

import app.network.NetworkResponse;
import app.network.parsers.XmlResponseParser;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PContactsDataContainer;

/**
 * Reads one page of the user's person-to-person contacts.
 */
public class P2PContactsResponseParser extends XmlResponseParser {

    @Override
    public BaseDataContainer parse(NetworkResponse response) throws Exception {
        // Any paging fields live in the container that read fills; this parser neither requests
        // nor merges further pages.
        return read(P2PContactsDataContainer.class, response);
    }
}
