package parsers;

import app.network.NetworkResponse;
import app.session.SessionState;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.model.datacontainer.receipts.IntegrationUserTokenDataContainer;
import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;

/**
 * Reads the receipts service's access token for the integration user and keeps it in the session,
 * where the receipts screen picks it up.
 */
public class IntegrationUserTokenParser extends JsonResponseParser {

    @Override
    public BaseDataContainer parse(NetworkResponse response) throws Exception {
        String body = response.body == null ? "" : new String(response.body, StandardCharsets.UTF_8);
        IntegrationUserTokenDataContainer token = new Gson().fromJson(body, IntegrationUserTokenDataContainer.class);
        SessionState.getInstance().putDataContainer(token);
        return token;
    }
}
