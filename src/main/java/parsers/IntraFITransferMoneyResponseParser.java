package parsers;

import app.network.NetworkResponse;
import app.network.parsers.XmlResponseParser;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.model.datacontainer.TransferDetailDataContainer;

/**
 * Reads the confirmation of a transfer to a recipient at this FI (or of its fee test).
 */
public class IntraFITransferMoneyResponseParser extends XmlResponseParser {

    @Override
    public BaseDataContainer parse(NetworkResponse response) throws Exception {
        return read(TransferDetailDataContainer.class, response);
    }
}
