/*
 * Reads the stored-contact answer into the single-contact P2PContactDataContainer through the
 * inherited read.
 */
package parsers;

import app.network.NetworkResponse;
import app.network.parsers.XmlResponseParser;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PContactDataContainer;

/**
 * Reads the contact the server stored (added or changed).
 */
public class P2PContactPostResponseParser extends XmlResponseParser {

    @Override
    public BaseDataContainer parse(NetworkResponse response) throws Exception {
        // P2PContactsResponseParser reads the plural container; this parser expects one contact
        // per answer.
        return read(P2PContactDataContainer.class, response);
    }
}
