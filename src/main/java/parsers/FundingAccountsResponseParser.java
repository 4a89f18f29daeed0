/*
 * Parses the funding-accounts response by passing FundingAccountDataContainer.class to the
 * inherited read of XmlResponseParser.
 */
package parsers;

import app.network.NetworkResponse;
import app.network.parsers.XmlResponseParser;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.model.datacontainer.FundingAccountDataContainer;

/**
 * Reads the accounts bills can be paid from.
 */
public class FundingAccountsResponseParser extends XmlResponseParser {

    @Override
    public BaseDataContainer parse(NetworkResponse response) throws Exception {
        // Whatever read produces, including any exception it throws, goes straight back to the
        // caller.
        return read(FundingAccountDataContainer.class, response);
    }
}
