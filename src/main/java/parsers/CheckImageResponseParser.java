/*
 * Turns a check-image response into a CheckImageDataContainer through the inherited
 * XmlResponseParser read.
 */
package parsers;

import app.network.NetworkResponse;
import app.network.parsers.XmlResponseParser;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.model.datacontainer.CheckImageDataContainer;

/**
 * Reads the images of a cleared check.
 */
public class CheckImageResponseParser extends XmlResponseParser {

    @Override
    public BaseDataContainer parse(NetworkResponse response) throws Exception {
        // The container that read builds is returned untouched, and this parser stores nothing in
        // the session itself.
        return read(CheckImageDataContainer.class, response);
    }
}
