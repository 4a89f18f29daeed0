/*
 * Parses the user's e-bills by passing the response to the inherited read as an
 * EBillsDataContainer, and returns the result without changes.
 */
package parsers;

import app.network.NetworkResponse;
import app.network.parsers.XmlResponseParser;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.model.datacontainer.EBillsDataContainer;

/**
 * Reads the user's e-bills.
 */
public class BillPayEBillsResponseParser extends XmlResponseParser {

    @Override
    public BaseDataContainer parse(NetworkResponse response) throws Exception {
        return read(EBillsDataContainer.class, response);
    }
}
