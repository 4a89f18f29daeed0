/*
 * Maps the person-to-person accounts response onto P2PAccountsDataContainer with the inherited
 * read.
 */
package parsers;

import app.network.NetworkResponse;
import app.network.parsers.XmlResponseParser;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PAccountsDataContainer;

/**
 * Reads the accounts a person-to-person payment can be sent from.
 */
public class P2PAccountsResponseParser extends XmlResponseParser {

    @Override
    public BaseDataContainer parse(NetworkResponse response) throws Exception {
        // The container comes back as read builds it; no account is dropped or reordered in this
        // class.
        return read(P2PAccountsDataContainer.class, response);
    }
}
