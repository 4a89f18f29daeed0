/*
 * Parses which bill-pay data has changed by reading the response as a BillsDataChangeContainer
 * through the inherited read, and returns it unchanged.
 */
package parsers;

import app.network.NetworkResponse;
import app.network.parsers.XmlResponseParser;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.model.datacontainer.BillsDataChangeContainer;

/**
 * Reads which bill-pay data changed since the last look.
 */
public class BillsDataChangeResponseParser extends XmlResponseParser {

    @Override
    public BaseDataContainer parse(NetworkResponse response) throws Exception {
        return read(BillsDataChangeContainer.class, response);
    }
}
