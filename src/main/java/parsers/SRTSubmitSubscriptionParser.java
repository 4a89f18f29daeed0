/*
 * Maps the stored scheduled transfer onto a single Subscription through the inherited read.
 */
package parsers;

import app.network.NetworkResponse;
import app.network.parsers.XmlResponseParser;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.model.datacontainer.subscription.Subscription;

/**
 * Reads the scheduled (recurring) transfer the server stored.
 */
public class SRTSubmitSubscriptionParser extends XmlResponseParser {

    @Override
    public BaseDataContainer parse(NetworkResponse response) throws Exception {
        // This reads the singular type; ScheduledTransfersResponseParser reads the list as
        // Subscriptions.
        return read(Subscription.class, response);
    }
}
