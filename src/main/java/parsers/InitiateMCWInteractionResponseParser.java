/*
 * Maps the response that starts a cash-withdrawal interaction onto
 * MCWInitiateInteractionDataContainer through the inherited read.
 */
package parsers;

import app.network.NetworkResponse;
import app.network.parsers.XmlResponseParser;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.model.datacontainer.MCW.MCWInitiateInteractionDataContainer;

/**
 * Reads the started cash-withdrawal interaction.
 */
public class InitiateMCWInteractionResponseParser extends XmlResponseParser {

    @Override
    public BaseDataContainer parse(NetworkResponse response) throws Exception {
        // No fields are checked or copied here; the result of read is the parser's only output.
        return read(MCWInitiateInteractionDataContainer.class, response);
    }
}
