package parsers;

import app.network.NetworkResponse;
import app.network.parsers.XmlResponseParser;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.model.datacontainer.BusinessDateDataContainer;

/**
 * Reads the bill-pay business dates (the days a payment can be sent or delivered).
 */
public class BusinessDateResponseParser extends XmlResponseParser {

    @Override
    public BaseDataContainer parse(NetworkResponse response) throws Exception {
        return read(BusinessDateDataContainer.class, response);
    }
}
