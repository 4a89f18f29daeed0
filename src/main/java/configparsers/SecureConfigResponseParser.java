/*
 * Decodes the user-configuration response body as UTF-8 and reads it into a
 * UserConfigurationDataContainer with Gson. It then hands the same raw text to ConfigManager, both
 * to store and as its cached copy, before returning the parsed container.
 */
package configparsers;

import app.network.NetworkResponse;

import com.banking.bankinglibrary.model.JSON.PostConversionAdapterFactory;
import com.banking.bankinglibrary.model.JSON.userConfiguration.UserConfigurationDataContainer;
import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.utils.ConfigManager;
import com.google.gson.GsonBuilder;

import java.nio.charset.StandardCharsets;

import parsers.JsonResponseParser;

/**
 * Reads the signed-in user's configuration into a UserConfigurationDataContainer, and keeps the
 * answer (encrypted) as ConfigManager's cached configuration, which the navigation is read from.
 */
public class SecureConfigResponseParser extends JsonResponseParser {

    @Override
    public BaseDataContainer parse(NetworkResponse response) throws Exception {
        String body = new String(response.body, StandardCharsets.UTF_8);
        // Parsing comes before both ConfigManager writes, so a body Gson cannot read throws here
        // and leaves the stored and cached configuration as they were.
        UserConfigurationDataContainer config = new GsonBuilder()
                .registerTypeAdapterFactory(new PostConversionAdapterFactory())
                .create()
                .fromJson(body, UserConfigurationDataContainer.class);
        ConfigManager.storeSecureConfig(body);
        ConfigManager.cachedConfig = body;
        return config;
    }
}
