package configparsers;

import app.network.NetworkResponse;
import app.session.SessionState;

import com.banking.bankinglibrary.model.JSON.PostConversionAdapterFactory;
import com.banking.bankinglibrary.model.JSON.fiConfiguration.EpoxyUnsecuredConfiguration;
import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.utils.ConfigManager;
import com.google.gson.GsonBuilder;

import java.nio.charset.StandardCharsets;

import parsers.JsonResponseParser;

/**
 * Reads the pre-login (unsecured) configuration: its "retail" section becomes the session's FI
 * configuration, and the answer is kept so that ConfigManager.loadUnsecuredConfig finds it on the
 * next start.
 */
public class UnSecureConfigResponseParser extends JsonResponseParser {

    @Override
    public BaseDataContainer parse(NetworkResponse response) throws Exception {
        String body = new String(response.body, StandardCharsets.UTF_8);
        EpoxyUnsecuredConfiguration config = new GsonBuilder()
                .registerTypeAdapterFactory(new PostConversionAdapterFactory())
                .create()
                .fromJson(body, EpoxyUnsecuredConfiguration.class);
        SessionState.getInstance().setFiConfiguration(config.fiConfigurationDataContainer);
        ConfigManager.storeUnsecuredConfig(body);
        return config;
    }
}
