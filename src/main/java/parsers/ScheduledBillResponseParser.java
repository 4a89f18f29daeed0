/*
 * Parses the scheduled bill payments into ScheduledBillDataContainer through the inherited read.
 */
package parsers;

import app.network.NetworkResponse;
import app.network.parsers.XmlResponseParser;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.model.datacontainer.ScheduledBillDataContainer;

/**
 * Reads the user's scheduled bill payments.
 */
public class ScheduledBillResponseParser extends XmlResponseParser {

    @Override
    public BaseDataContainer parse(NetworkResponse response) throws Exception {
        // Unlike the single-payment parsers, this uses the list container and returns it
        // unchanged.
        return read(ScheduledBillDataContainer.class, response);
    }
}
