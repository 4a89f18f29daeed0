package parsers;

import app.network.NetworkResponse;
import app.network.parsers.XmlResponseParser;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.model.datacontainer.InitiateOOBDataContainer;

/**
 * Reads the out-of-band check of a high-risk transaction (as started or as verified).
 */
public class OOBHighRiskResponseParser extends XmlResponseParser {

    @Override
    public BaseDataContainer parse(NetworkResponse response) throws Exception {
        return read(InitiateOOBDataContainer.class, response);
    }
}
