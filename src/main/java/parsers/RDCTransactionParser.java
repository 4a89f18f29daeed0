/*
 * Reads the check-deposit history into RDCTransactionDataContainer using the inherited read.
 */
package parsers;

import app.network.NetworkResponse;
import app.network.parsers.XmlResponseParser;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.model.datacontainer.RDC.RDCTransactionDataContainer;

/**
 * Reads the user's check-deposit history.
 */
public class RDCTransactionParser extends XmlResponseParser {

    @Override
    public BaseDataContainer parse(NetworkResponse response) throws Exception {
        // No sorting or filtering of deposits happens in this parser.
        return read(RDCTransactionDataContainer.class, response);
    }
}
