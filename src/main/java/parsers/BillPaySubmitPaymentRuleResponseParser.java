package parsers;

import app.network.NetworkResponse;
import app.network.parsers.XmlResponseParser;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.model.datacontainer.billpay.PaymentRulesDataContainer;

/**
 * Reads a payee's automatic-payment rules after a rule was added or changed; they are that payee's
 * (the rules name it).
 */
public class BillPaySubmitPaymentRuleResponseParser extends XmlResponseParser {

    @Override
    public BaseDataContainer parse(NetworkResponse response) throws Exception {
        PaymentRulesDataContainer container = read(PaymentRulesDataContainer.class, response);
        if (container != null && !container.getPaymentRules().isEmpty()) {
            container.setPayeeId(container.getPaymentRules().get(0).getPayeeId());
        }
        return container;
    }
}
