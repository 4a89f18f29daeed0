package parsers;

import app.network.NetworkResponse;

import com.banking.bankinglibrary.model.datacontainer.ClientCredentialDataContainer;
import com.banking.bankinglibrary.model.datacontainer.ErrorDataContainer;

/**
 * Reads an XML answer to a sign-in: a refusal becomes a ClientCredentialDataContainer holding the
 * server's code and message, kept for the request type the parser was made for.
 */
public class ClientCredentialXmlResponseParser extends JsonResponseParser {
    private final int requestType;

    public ClientCredentialXmlResponseParser(int requestType) {
        this.requestType = requestType;
    }

    public int getRequestType() {
        return requestType;
    }

    @Override
    public ErrorDataContainer parseError(NetworkResponse response) throws Exception {
        ErrorDataContainer error = super.parseError(response);
        ClientCredentialDataContainer container = new ClientCredentialDataContainer();
        container.setErrorCode(error.getErrorCode());
        container.setErrorMessage(error.getErrorMessage());
        container.setErrorType(error.getErrorType());
        container.setHttpStatusCode(error.getHttpStatusCode());
        container.setMFAStatus(error.getErrorCode());
        return container;
    }
}
