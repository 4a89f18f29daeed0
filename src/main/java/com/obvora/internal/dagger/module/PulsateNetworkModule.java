/*
 * Builds the networking pieces: a Gson converter with custom adapters for geofences, inbox items,
 * notifications and device bodies, an interceptor that adds the access token and can reroute
 * requests, and an HTTP client that carries that interceptor. For each request the interceptor
 * first obtains the token. In multi-login mode it then rewrites the request's address to the
 * server stored in settings. Finally it either answers locally with status 600 when the token is
 * blacklisted, or passes the request on with an Authorization header. provideOkHttpClient takes
 * the interceptor made by provideInterceptor.
 */
package com.obvora.internal.dagger.module;

import com.google.gson.internal.Excluder;
import com.obvora.internal.common.PulsateUrl;
import com.obvora.internal.data.model.location.PulsateGeofence;
import com.obvora.internal.data.network.dto.request.updateuser.PulsateDeviceBody;
import com.obvora.internal.data.network.dto.response.inbox.cards.PulsateInboxItem;
import com.obvora.internal.data.room.PulsateRoomManager;
import com.obvora.internal.data.room.settings.models.PulsateSettingsDBO;
import com.obvora.internal.debug.PulsateDebugLogger;
import com.obvora.internal.messaging.fcm.notification.PulsateNotification;
import com.obvora.internal.util.PulsateUtils;
import com.obvora.internal.util.gson.PulsateGeofenceDeserializer;
import com.obvora.internal.util.gson.PulsateInboxItemDeserializer;
import com.obvora.internal.util.gson.PulsateInboxItemSerializer;
import com.obvora.internal.util.gson.PulsateJsonNullableAdapter;
import com.obvora.internal.util.gson.PulsateNotificationDeserializer;

import fj.o_2;
import fj.p_2;
import fj.q_2;
import fj.r_2;
import fj.t_2;
import fj.u_2;
import fj.x_2;
import fj.y_2;
import fj.z_2;

import gj.b_2;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import kotlin.collections.d_2;

import okhttp3.Protocol;

import pi.i_2;

import sf.a_2;

import uc.j_2;

public class PulsateNetworkModule {
    
    public uc.i_2 provideGson() {
        j_2 builder = new j_2();
        // PulsateInboxItem gets both a deserializer and a serializer, while the other registered
        // types get one adapter each.
        builder.b(new PulsateGeofenceDeserializer(), PulsateGeofence.class);
        builder.b(new PulsateInboxItemDeserializer(), PulsateInboxItem.class);
        builder.b(new PulsateInboxItemSerializer(), PulsateInboxItem.class);
        builder.b(new PulsateNotificationDeserializer(), PulsateNotification.class);
        builder.b(new PulsateJsonNullableAdapter(), PulsateDeviceBody.class);
        builder.g = true;
        // The exclusion policy is cloned before its flag is set, so the instance the builder held
        // before is left unchanged.
        Excluder excluder = builder.a.clone();
        excluder.l = true;
        builder.a = excluder;
        return builder.a();
    }

    public q_2 provideInterceptor(PulsateRoomManager pulsateRoomManager, PulsateUtils pulsateUtils) {
        return chain -> {
            // The token is obtained before anything else for every request, even when the request
            // is later answered locally.
            String externalToken = pulsateUtils.generateApiAccessToken().h(a_2.c).f(a_2.c).c();
            u_2 realRequest = chain.a();
            if (PulsateDebugLogger.MULTI_LOGIN_MODE) {
                // Redirect the request to the server stored in the settings
                PulsateSettingsDBO settings = pulsateRoomManager.getPulsateSettings().h(a_2.c).f(a_2.c).c();
                // An empty stored address falls back to the default HTTPS base in PulsateUrl.
                String serverUrl = settings.serverUrl.isEmpty() ? PulsateUrl.HTTPS_PATH : settings.serverUrl;
                p_2 currentUrl = realRequest.a;
                String url = currentUrl.i;
                String urlReplacement;
                if (currentUrl.j) {
                    urlReplacement = url.replace(PulsateUrl.HTTPS + currentUrl.d, serverUrl);
                } else {
                    urlReplacement = url.replace("http://" + currentUrl.d, serverUrl);
                }
                String redirectMethod = realRequest.b;
                x_2 redirectBody = realRequest.d;
                Map redirectTags;
                if (realRequest.e.isEmpty()) {
                    redirectTags = new LinkedHashMap<>();
                } else {
                    redirectTags = d_2.y0(realRequest.e);
                }
                o_2.a_2 redirectHeaders = realRequest.c.d();
                // Web socket schemes are mapped to their HTTP counterparts
                if (i_2.C0(urlReplacement, "ws:", true)) {
                    urlReplacement = gg.f_2.l(urlReplacement.substring(3), "http:");
                } else if (i_2.C0(urlReplacement, "wss:", true)) {
                    urlReplacement = gg.f_2.l(urlReplacement.substring(4), "https:");
                }
                p_2.a_2 urlBuilder = new p_2.a_2();
                urlBuilder.d(null, urlReplacement);
                p_2 redirectUrl = urlBuilder.a();
                o_2 builtRedirectHeaders = redirectHeaders.c();
                Map immutableRedirectTags;
                if (redirectTags.isEmpty()) {
                    immutableRedirectTags = d_2.q0();
                } else {
                    immutableRedirectTags = Collections.unmodifiableMap(new LinkedHashMap<>(redirectTags));
                }
                // The redirected request reuses the original method, body, headers and tags, and
                // only the address is rebuilt; the rest of the method works on this copy.
                realRequest = new u_2(redirectUrl, redirectMethod, builtRedirectHeaders, redirectBody, immutableRedirectTags);
            }

            if (pulsateRoomManager.isAccessTokenBlacklisted(externalToken)) {
                // Answer locally without reaching the server
                y_2.a_2 builder = new y_2.a_2();
                // The local response uses code 600 and a fixed message with an empty HTML-typed
                // body; it is tied to chain.a(), the request as it entered, not the redirected
                // copy.
                builder.c = 600;
                builder.b = Protocol.HTTP_2;
                builder.d = "Apllication Access Token Blacklisted";
                builder.g = z_2.b_2.a("", r_2.a_2.a("text/html; charset=utf-8"));
                builder.a = chain.a();
                return builder.a();
            } else {
                // E.g. token "abc" gives the header value "Token token=abc", stored under
                // Authorization on a copy of the request's headers.
                String authorization = "Token token=" + externalToken;
                p_2 requestUrl = realRequest.a;
                String method = realRequest.b;
                x_2 body = realRequest.d;
                Map tags;
                if (realRequest.e.isEmpty()) {
                    tags = new LinkedHashMap<>();
                } else {
                    tags = d_2.y0(realRequest.e);
                }
                o_2.a_2 headers = realRequest.c.d();
                headers.e("Authorization", authorization);
                // A null address stops the request here with IllegalStateException before anything
                // is passed on.
                if (requestUrl == null) {
                    throw new IllegalStateException("url == null");
                }
                o_2 builtHeaders = headers.c();
                Map immutableTags;
                if (tags.isEmpty()) {
                    immutableTags = d_2.q0();
                } else {
                    immutableTags = Collections.unmodifiableMap(new LinkedHashMap<>(tags));
                }
                // Only this branch hands a request to the chain; the result of chain.b is returned
                // as it is.
                y_2 proceedRequest = chain.b(new u_2(requestUrl, method, builtHeaders, body, immutableTags));
                return proceedRequest;
            }
        };
    }

    public t_2 provideOkHttpClient(q_2 interceptor) {
        t_2.a_2 builder = new t_2.a_2();
        TimeUnit timeUnit = TimeUnit.SECONDS;
        builder.x = b_2.b(60L, timeUnit);
        builder.y = b_2.b(60L, timeUnit);
        // All three builder settings are derived from 60 seconds.
        builder.z = b_2.b(60L, timeUnit);

        // The client carries this one interceptor, so every request it sends goes through the
        // token and redirect logic above.
        builder.a(interceptor);
        return new t_2(builder);
    }
}
