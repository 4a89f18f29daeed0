/*
 * Converts the response to InitiateOOBDataContainer with the inherited read, the same container
 * class OOBHighRiskResponseParser uses.
 */
package parsers;

import app.network.NetworkResponse;
import app.network.parsers.XmlResponseParser;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.model.datacontainer.InitiateOOBDataContainer;

/**
 * Reads the started out-of-band check, whose status OOBPollingService then follows.
 */
public class InitiateOOBResponseParser extends XmlResponseParser {

    @Override
    public BaseDataContainer parse(NetworkResponse response) throws Exception {
        // This parser keeps no state of its own, so the returned container is its whole result.
        return read(InitiateOOBDataContainer.class, response);
    }
}
