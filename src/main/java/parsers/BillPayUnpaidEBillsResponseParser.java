/*
 * Parses the user's unpaid e-bills by passing the response to the inherited read as a
 * BillPayUnpaidBillsDataContainer, and returns the result unchanged.
 */
package parsers;

import app.network.NetworkResponse;
import app.network.parsers.XmlResponseParser;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.model.datacontainer.BillPayUnpaidBillsDataContainer;

/**
 * Reads the user's unpaid e-bills.
 */
public class BillPayUnpaidEBillsResponseParser extends XmlResponseParser {

    @Override
    public BaseDataContainer parse(NetworkResponse response) throws Exception {
        return read(BillPayUnpaidBillsDataContainer.class, response);
    }
}
