/*
 * Parses a bill-pay disclosures response by handing it to the inherited read with
 * DisclosuresDataContainer as the target, and returns that result unchanged.
 */
package parsers;

import app.network.NetworkResponse;
import app.network.parsers.XmlResponseParser;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.model.datacontainer.billpay.DisclosuresDataContainer;

/**
 * Reads the answer to a bill-pay disclosures query.
 */
public class BillPayDisclosuresParser extends XmlResponseParser {

    @Override
    public BaseDataContainer parse(NetworkResponse response) throws Exception {
        return read(DisclosuresDataContainer.class, response);
    }
}
