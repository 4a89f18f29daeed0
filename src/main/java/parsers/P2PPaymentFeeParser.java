/*
 * Reads a person-to-person fee answer into P2PPaymentFeeDataContainer with the inherited read.
 */
package parsers;

import app.network.NetworkResponse;
import app.network.parsers.XmlResponseParser;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PPaymentFeeDataContainer;

/**
 * Reads the fee of a person-to-person payment.
 */
public class P2PPaymentFeeParser extends XmlResponseParser {

    @Override
    public BaseDataContainer parse(NetworkResponse response) throws Exception {
        // No amount is computed here; the fee is whatever read maps from the response.
        return read(P2PPaymentFeeDataContainer.class, response);
    }
}
