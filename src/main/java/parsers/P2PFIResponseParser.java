/*
 * Parses the FI's person-to-person settings into P2PFIDataContainer through the inherited read.
 */
package parsers;

import app.network.NetworkResponse;
import app.network.parsers.XmlResponseParser;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PFIDataContainer;

/**
 * Reads the FI's person-to-person payment settings.
 */
public class P2PFIResponseParser extends XmlResponseParser {

    @Override
    public BaseDataContainer parse(NetworkResponse response) throws Exception {
        // The container is returned unchanged, and this parser does not cache the settings in the
        // session.
        return read(P2PFIDataContainer.class, response);
    }
}
