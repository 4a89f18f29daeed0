package handlers;

import app.network.NetworkResponse;
import app.network.parsers.XmlResponseParser;
import app.session.SessionState;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.model.datacontainer.PRUserOffersDataContainer;

/**
 * Reads the user's offers, grouped by account. Fresh offers are not yet marked served: the list
 * screen marks them once it shows them.
 */
public class UserOffersResponseHandler extends XmlResponseParser {

    @Override
    public BaseDataContainer parse(NetworkResponse response) throws Exception {
        SessionState.getInstance().offersLoaded = false;
        return read(PRUserOffersDataContainer.class, response);
    }
}
