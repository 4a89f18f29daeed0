// Stand-in for the receipts SDK's builder of its start-up settings (environment, configuration, pinning, tracking, token provider).
package com.priverio.core;

import android.content.Context;

import com.priverio.core.analytic.OnTrackEventListener;
import com.priverio.core.configuration.FunctionalConfiguration;
import com.priverio.rest.network.DefaultEnvironment;
import com.priverio.tokenprovider.TokenProvider;

public class InitializationBuilder {
    private final Context context;
    private final DefaultEnvironment environment;
    private FunctionalConfiguration configuration = new FunctionalConfiguration();
    private boolean certificatePinning = true;
    private OnTrackEventListener trackEventListener;
    private TokenProvider tokenProvider;

    public InitializationBuilder(Context context, DefaultEnvironment environment) {
        this.context = context;
        this.environment = environment;
    }

    public InitializationBuilder configuration(FunctionalConfiguration configuration) {
        this.configuration = configuration;
        return this;
    }

    public InitializationBuilder certificatePinning(boolean enabled) {
        this.certificatePinning = enabled;
        return this;
    }

    public InitializationBuilder onTrackEventListener(OnTrackEventListener listener) {
        this.trackEventListener = listener;
        return this;
    }

    public InitializationBuilder authTokenProvider(TokenProvider provider) {
        this.tokenProvider = provider;
        return this;
    }

    public Initializer build() {
        return new Initializer(context, environment, configuration, certificatePinning, trackEventListener, tokenProvider);
    }
}
