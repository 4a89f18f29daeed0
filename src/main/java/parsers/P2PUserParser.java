/*
 * Turns the person-to-person profile answer into P2PUserDataContainer with the inherited read.
 */
package parsers;

import app.network.NetworkResponse;
import app.network.parsers.XmlResponseParser;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PUserDataContainer;

/**
 * Reads the user's person-to-person payment profile.
 */
public class P2PUserParser extends XmlResponseParser {

    @Override
    public BaseDataContainer parse(NetworkResponse response) throws Exception {
        // The result of read is returned as is, with no profile checks added here.
        return read(P2PUserDataContainer.class, response);
    }
}
