/*
 * Parses the payees response into PayeeDataContainer by way of the inherited read.
 */
package parsers;

import app.network.NetworkResponse;
import app.network.parsers.XmlResponseParser;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.model.datacontainer.PayeeDataContainer;

/**
 * Reads the user's bill-pay payees.
 */
public class PayeeParser extends XmlResponseParser {

    @Override
    public BaseDataContainer parse(NetworkResponse response) throws Exception {
        // No payee is filtered or sorted in this class.
        return read(PayeeDataContainer.class, response);
    }
}
