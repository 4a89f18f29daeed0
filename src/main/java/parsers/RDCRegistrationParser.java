/*
 * Parses the check-deposit registration into RDCRegistrationDataContainer by passing that class to
 * the inherited read.
 */
package parsers;

import app.network.NetworkResponse;
import app.network.parsers.XmlResponseParser;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.model.datacontainer.RDC.RDCRegistrationDataContainer;

/**
 * Reads the user's check-deposit registration (status, accounts and limits).
 */
public class RDCRegistrationParser extends XmlResponseParser {

    @Override
    public BaseDataContainer parse(NetworkResponse response) throws Exception {
        // Status, accounts and limits are not checked here; the container comes back exactly as
        // read builds it.
        return read(RDCRegistrationDataContainer.class, response);
    }
}
