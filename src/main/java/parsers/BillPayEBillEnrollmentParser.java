/*
 * Parses an e-bill enrollment response by passing it to the inherited read with
 * EBillEnrollmentDataContainer as the target, and returns the result unchanged.
 */
package parsers;

import app.network.NetworkResponse;
import app.network.parsers.XmlResponseParser;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.model.datacontainer.billpay.EBillEnrollmentDataContainer;

/**
 * Reads the answer to an e-bill enrollment.
 */
public class BillPayEBillEnrollmentParser extends XmlResponseParser {

    @Override
    public BaseDataContainer parse(NetworkResponse response) throws Exception {
        return read(EBillEnrollmentDataContainer.class, response);
    }
}
