package parsers;

import app.network.NetworkResponse;
import app.network.parsers.XmlResponseParser;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.model.datacontainer.billpay.PaymentRulesDataContainer;

/**
 * Reads a payee's automatic-payment rules after a rule was added or changed.
 */
public class BillPaySubmitPaymentRuleResponseParser extends XmlResponseParser {

    @Override
    public BaseDataContainer parse(NetworkResponse response) throws Exception {
        return read(PaymentRulesDataContainer.class, response);
    }
}
