/*
 * Parses a single e-bill by reading the response directly as an EBill, which is itself returned as
 * the container.
 */
package parsers;

import app.network.NetworkResponse;
import app.network.parsers.XmlResponseParser;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.model.datacontainer.eBill.EBill;

/**
 * Reads one e-bill.
 */
public class BillPayGetEBillResponseParser extends XmlResponseParser {

    @Override
    public BaseDataContainer parse(NetworkResponse response) throws Exception {
        return read(EBill.class, response);
    }
}
