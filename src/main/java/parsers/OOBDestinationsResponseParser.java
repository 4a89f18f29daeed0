/*
 * Turns the out-of-band destinations response into OOBDestinationDataContainer by way of the
 * inherited XmlResponseParser read.
 */
package parsers;

import app.network.NetworkResponse;
import app.network.parsers.XmlResponseParser;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.model.datacontainer.OOBDestinationDataContainer;

/**
 * Reads where out-of-band codes can be sent (phones, e-mail).
 */
public class OOBDestinationsResponseParser extends XmlResponseParser {

    @Override
    public BaseDataContainer parse(NetworkResponse response) throws Exception {
        // The parser adds no logic of its own, so which destinations appear depends entirely on
        // what read maps.
        return read(OOBDestinationDataContainer.class, response);
    }
}
