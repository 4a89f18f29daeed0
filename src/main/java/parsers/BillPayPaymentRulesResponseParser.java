/*
 * Parses a payee's automatic-payment rules and labels the result with the payee id given at
 * construction, since that id is set after reading rather than taken from the response.
 */
package parsers;

import app.network.NetworkResponse;
import app.network.parsers.XmlResponseParser;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.model.datacontainer.billpay.PaymentRulesDataContainer;

/**
 * Reads a payee's automatic-payment rules.
 */
public class BillPayPaymentRulesResponseParser extends XmlResponseParser {

    private final String payeeId;

    public BillPayPaymentRulesResponseParser(String payeeId) {
        this.payeeId = payeeId;
    }

    @Override
    public BaseDataContainer parse(NetworkResponse response) throws Exception {
        PaymentRulesDataContainer container = read(PaymentRulesDataContainer.class, response);
        // The id is attached only when read produced a container; otherwise null is returned as it
        // is.
        if (container != null) {
            container.setPayeeId(payeeId);
        }
        return container;
    }
}
