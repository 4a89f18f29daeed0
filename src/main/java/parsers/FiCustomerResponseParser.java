package parsers;

import app.network.NetworkResponse;
import app.network.parsers.XmlResponseParser;
import app.session.SessionState;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.model.datacontainer.FICustomerDataContainer;

/**
 * Reads the signed-in FI customer (name, person, channels, disclosures); it becomes the session's
 * FI customer.
 */
public class FiCustomerResponseParser extends XmlResponseParser {

    @Override
    public BaseDataContainer parse(NetworkResponse response) throws Exception {
        FICustomerDataContainer customer = read(FICustomerDataContainer.class, response);
        SessionState.getInstance().setFiCustomer(customer);
        return customer;
    }
}
