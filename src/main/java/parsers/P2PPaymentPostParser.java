/*
 * Maps the accepted-payment answer onto P2PPaymentDataContainer through the inherited read.
 */
package parsers;

import app.network.NetworkResponse;
import app.network.parsers.XmlResponseParser;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PPaymentDataContainer;

/**
 * Reads the payment the server accepted.
 */
public class P2PPaymentPostParser extends XmlResponseParser {

    @Override
    public BaseDataContainer parse(NetworkResponse response) throws Exception {
        // This is the singular container; the payments list goes through P2PPaymentsParser
        // instead.
        return read(P2PPaymentDataContainer.class, response);
    }
}
