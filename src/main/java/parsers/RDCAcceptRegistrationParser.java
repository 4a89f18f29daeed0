/*
 * Maps the answer to accepting the check-deposit terms onto RDCAcceptRegistrationDataContainer
 * through the inherited read.
 */
package parsers;

import app.network.NetworkResponse;
import app.network.parsers.XmlResponseParser;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.model.datacontainer.RDC.RDCAcceptRegistrationDataContainer;

/**
 * Reads the answer to accepting the check-deposit terms.
 */
public class RDCAcceptRegistrationParser extends XmlResponseParser {

    @Override
    public BaseDataContainer parse(NetworkResponse response) throws Exception {
        // This is distinct from RDCRegistrationParser, which reads the registration itself into
        // RDCRegistrationDataContainer.
        return read(RDCAcceptRegistrationDataContainer.class, response);
    }
}
