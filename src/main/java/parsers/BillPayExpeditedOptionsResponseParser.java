/*
 * Parses a payee's expedited payment options by passing the response to the inherited read with
 * ExpeditedPaymentOptionsDataContainer as the target, and returns the result unchanged.
 */
package parsers;

import app.network.NetworkResponse;
import app.network.parsers.XmlResponseParser;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.model.datacontainer.billpay.ExpeditedPaymentOptionsDataContainer;

/**
 * Reads a payee's expedited (faster) payment options.
 */
public class BillPayExpeditedOptionsResponseParser extends XmlResponseParser {

    @Override
    public BaseDataContainer parse(NetworkResponse response) throws Exception {
        return read(ExpeditedPaymentOptionsDataContainer.class, response);
    }
}
