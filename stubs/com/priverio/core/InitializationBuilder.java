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
        return new Settings(context, environment, configuration, certificatePinning, trackEventListener, tokenProvider);
    }

    /** The settings this builder collected, as the SDK's Initializer. */
    public static final class Settings extends Initializer {
        public final Context context;
        public final DefaultEnvironment environment;
        public final FunctionalConfiguration configuration;
        public final boolean certificatePinning;
        public final OnTrackEventListener trackEventListener;
        public final TokenProvider tokenProvider;

        Settings(Context context, DefaultEnvironment environment, FunctionalConfiguration configuration,
                boolean certificatePinning, OnTrackEventListener trackEventListener, TokenProvider tokenProvider) {
            this.context = context;
            this.environment = environment;
            this.configuration = configuration;
            this.certificatePinning = certificatePinning;
            this.trackEventListener = trackEventListener;
            this.tokenProvider = tokenProvider;
        }
    }
}
