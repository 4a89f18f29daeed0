/*
 * Reads the Zelle token answer into ZelleTokenDataContainer using the inherited read.
 */
package parsers;

import app.network.NetworkResponse;
import app.network.parsers.XmlResponseParser;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.model.datacontainer.ZelleTokenDataContainer;

/**
 * Reads the token that opens the Zelle service.
 */
public class ZelleTokenResponseParser extends XmlResponseParser {

    @Override
    public BaseDataContainer parse(NetworkResponse response) throws Exception {
        // The token is only returned; this parser keeps no copy in the session.
        return read(ZelleTokenDataContainer.class, response);
    }
}
