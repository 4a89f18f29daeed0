/*
 * Parses a payee's payment history by reading the response as a ScheduledBillDataContainer through
 * the inherited read, and returns it as the generic container. The payee id is supplied when the
 * parser is constructed, one parser per payee request.
 */
package parsers;

import app.network.NetworkResponse;
import app.network.parsers.XmlResponseParser;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.model.datacontainer.ScheduledBillDataContainer;

/**
 * Reads the payments made to the payee it was made for.
 */
public class BillPayPayeePaymentHistoryResponseParser extends XmlResponseParser {
    private final String payeeId;

    public BillPayPayeePaymentHistoryResponseParser(String payeeId) {
        this.payeeId = payeeId;
    }

    @Override
    public BaseDataContainer parse(NetworkResponse response) throws Exception {
        return read(ScheduledBillDataContainer.class, response);
    }
}
