/*
 * Reads a scheduled bill-payment confirmation into SchedulePaymentConfirmationDataContainer with
 * the inherited read.
 */
package parsers;

import app.network.NetworkResponse;
import app.network.parsers.XmlResponseParser;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.model.datacontainer.SchedulePaymentConfirmationDataContainer;

/**
 * Reads the confirmation of a scheduled bill payment.
 */
public class SchedulePaymentParser extends XmlResponseParser {

    @Override
    public BaseDataContainer parse(NetworkResponse response) throws Exception {
        // PaymentResponseParser passes the same class, so both parsers yield containers of one
        // type.
        return read(SchedulePaymentConfirmationDataContainer.class, response);
    }
}
