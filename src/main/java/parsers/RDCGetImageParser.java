/*
 * Reads deposited-check images into RDCGetImageDataContainer through the inherited read.
 */
package parsers;

import app.network.NetworkResponse;
import app.network.parsers.XmlResponseParser;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.model.datacontainer.RDC.RDCGetImageDataContainer;

/**
 * Reads a deposited check's images.
 */
public class RDCGetImageParser extends XmlResponseParser {

    @Override
    public BaseDataContainer parse(NetworkResponse response) throws Exception {
        // Cleared-check images go through CheckImageResponseParser and its own container instead.
        return read(RDCGetImageDataContainer.class, response);
    }
}
