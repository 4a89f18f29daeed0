package parsers;

import app.network.NetworkResponse;
import app.network.parsers.XmlResponseParser;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.model.datacontainer.LocationDataContainer;

/**
 * Reads the branch and ATM locations found near a place or an address.
 */
public class LocationDetailResponseParser extends XmlResponseParser {

    @Override
    public BaseDataContainer parse(NetworkResponse response) throws Exception {
        return read(LocationDataContainer.class, response);
    }
}
