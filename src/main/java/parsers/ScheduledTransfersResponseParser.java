/*
 * Reads the scheduled transfers list into Subscriptions through the inherited XmlResponseParser
 * read.
 */
package parsers;

import app.network.NetworkResponse;
import app.network.parsers.XmlResponseParser;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.model.datacontainer.subscription.Subscriptions;

/**
 * Reads the user's scheduled (recurring) transfers.
 */
public class ScheduledTransfersResponseParser extends XmlResponseParser {

    @Override
    public BaseDataContainer parse(NetworkResponse response) throws Exception {
        // This is the plural counterpart of SRTSubmitSubscriptionParser, which reads one
        // Subscription.
        return read(Subscriptions.class, response);
    }
}
