// Stand-in for the receipts SDK's start-up settings, made by InitializationBuilder and handed to SensibillSDK.initialize.
package com.priverio.core;

import android.content.Context;

import com.priverio.core.analytic.OnTrackEventListener;
import com.priverio.core.configuration.FunctionalConfiguration;
import com.priverio.rest.network.DefaultEnvironment;
import com.priverio.tokenprovider.TokenProvider;

public class Initializer {
    public final Context context;
    public final DefaultEnvironment environment;
    public final FunctionalConfiguration configuration;
    public final boolean certificatePinning;
    public final OnTrackEventListener trackEventListener;
    public final TokenProvider tokenProvider;

    Initializer(Context context, DefaultEnvironment environment, FunctionalConfiguration configuration,
            boolean certificatePinning, OnTrackEventListener trackEventListener, TokenProvider tokenProvider) {
        this.context = context;
        this.environment = environment;
        this.configuration = configuration;
        this.certificatePinning = certificatePinning;
        this.trackEventListener = trackEventListener;
        this.tokenProvider = tokenProvider;
    }
}
