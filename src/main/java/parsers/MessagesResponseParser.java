/*
 * Parses the messages response into MessagesDataContainer through the inherited read.
 */
package parsers;

import app.network.NetworkResponse;
import app.network.parsers.XmlResponseParser;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.model.datacontainer.MessagesDataContainer;

/**
 * Reads the user's messages and promotions.
 */
public class MessagesResponseParser extends XmlResponseParser {

    @Override
    public BaseDataContainer parse(NetworkResponse response) throws Exception {
        // Nothing is filtered or stored here; the result of read is returned directly.
        return read(MessagesDataContainer.class, response);
    }
}
