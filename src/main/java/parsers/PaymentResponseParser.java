/*
 * Reads one payment into SchedulePaymentConfirmationDataContainer through the inherited read, the
 * same class SchedulePaymentParser passes.
 */
package parsers;

import app.network.NetworkResponse;
import app.network.parsers.XmlResponseParser;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.model.datacontainer.SchedulePaymentConfirmationDataContainer;

/**
 * Reads one bill payment (as fetched or as changed).
 */
public class PaymentResponseParser extends XmlResponseParser {

    @Override
    public BaseDataContainer parse(NetworkResponse response) throws Exception {
        // Because both parsers pass the same class, fetched, changed and scheduled payments all
        // come back as one type.
        return read(SchedulePaymentConfirmationDataContainer.class, response);
    }
}
