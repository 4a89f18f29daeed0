/*
 * Parses an account's transactions into TransactionHistoryContainer by handing that class to the
 * inherited read.
 */
package parsers;

import app.network.NetworkResponse;
import app.network.parsers.XmlResponseParser;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.model.datacontainer.TransactionHistoryContainer;

/**
 * Reads an account's transactions.
 */
public class TransactionHistoryResponseParser extends XmlResponseParser {

    @Override
    public BaseDataContainer parse(NetworkResponse response) throws Exception {
        // The transactions come back as read maps them; none are sorted or filtered here.
        return read(TransactionHistoryContainer.class, response);
    }
}
