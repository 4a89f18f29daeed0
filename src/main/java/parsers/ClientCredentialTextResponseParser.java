package parsers;

import app.network.NetworkResponse;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.model.datacontainer.ClientCredentialSuccessDC;

import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the plain-text sign-in answer, OAuth parameters such as
 * {@code OAuth oauth_consumer_key="k", oauth_consumer_secret="s"}, into a ClientCredentialSuccessDC.
 */
public class ClientCredentialTextResponseParser extends JsonResponseParser {

    @Override
    public BaseDataContainer parse(NetworkResponse response) throws Exception {
        String body = new String(response.body, StandardCharsets.UTF_8);
        // The consumer key and secret go into the login vault (opened by the sign-in), where LoginService and the
        // signed requests read them.
        app.login.VaultStore vault = app.login.VaultManager.getVault(app.login.VaultUtils.getLoginClass());
        vault.putValue(app.auth.keys.PreferenceKeysKt.getDefaultProfileKey(), value(body, "oauth_consumer_key"));
        vault.putValue(app.auth.keys.PreferenceKeysKt.getDefaultProfileSecret(), value(body, "oauth_consumer_secret"));
        return new ClientCredentialSuccessDC(value(body, "oauth_consumer_key"), value(body, "oauth_consumer_secret"));
    }

    private static String value(String body, String name) {
        Matcher m = Pattern.compile(name + "=\"?([^\",&\\s]*)").matcher(body);
        return m.find() ? m.group(1) : null;
    }
}
