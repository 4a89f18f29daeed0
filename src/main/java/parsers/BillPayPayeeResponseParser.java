/*
 * Parses one bill-pay payee by passing the response to the inherited read as a
 * BillPayPayeeDataContainer, and returns the result unchanged.
 */
package parsers;

import app.network.NetworkResponse;
import app.network.parsers.XmlResponseParser;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.model.datacontainer.BillPayPayeeDataContainer;

/**
 * Reads one bill-pay payee (as fetched, changed or deleted).
 */
public class BillPayPayeeResponseParser extends XmlResponseParser {

    @Override
    public BaseDataContainer parse(NetworkResponse response) throws Exception {
        return read(BillPayPayeeDataContainer.class, response);
    }
}
