/*
 * Holds the backend base address and the relative API paths, and lets callers store a different
 * server address through the data manager.
 */
package com.obvora.internal.common;

import cf.c_2;

import com.obvora.internal.Pulsate;

import io.reactivex.rxjava3.disposables.Disposable;

public class PulsateUrl {
    public static final String HTTPS = "https://";
    /**
     * Host only, with no scheme; HTTPS_PATH puts the HTTPS prefix in front of it.
     */
    public static final String DOMAIN_URL = "app.sdk-backend.example";
    /**
     * Default base address; the interceptor in PulsateNetworkModule falls back to it when the
     * stored server address is empty.
     */
    public static final String HTTPS_PATH = HTTPS + DOMAIN_URL;

    /**
     * Each path is relative and is appended to a base address; message and general endpoints sit
     * under v2, while sessions, localizations and users sit under v4.
     */
    public static final String CREATE_MESSAGE = "/api/mobile/v2/messages/create_message";
    public static final String CREATE_TALK = "/api/mobile/v2/messages/create_talk";
    public static final String GET_MESSAGES = "/api/mobile/v2/messages/get_messages";
    public static final String GET_INBOX = "/api/mobile/v2/messages/get_inbox";
    public static final String GET_INBOX_ITEM = "/api/mobile/v2/messages/get_inbox_item";
    public static final String ARCHIVE = "/api/mobile/v2/general/archive";
    public static final String LOCATION_SETTINGS = "/api/mobile/v2/general/update_location_tracking";
    public static final String SEND_BEACON_ACTION = "/api/mobile/v2/general/send_beacon_event";
    public static final String SEND_GEOFENCE_EVENT = "/api/mobile/v2/general/send_geofence_event";
    public static final String SEND_CUSTOM_EVENT = "/api/mobile/v2/general/send_in_app_events";
    public static final String SET_ALIAS = "/api/mobile/v2/general/set_alias";
    public static final String PRIVACY = "/api/mobile/v2/general/privacy";
    public static final String LOGOUT = "/api/mobile/v2/general/logout";
    public static final String PUSH_PREFERENCES = "/api/mobile/v2/general/update_push_preferences";
    public static final String START_SESSION = "/api/mobile/v4/sessions/start";
    public static final String END_SESSION = "/api/mobile/v4/sessions/end";
    public static final String GET_DATA = "/api/mobile/v4/localizations/data";
    public static final String UPDATE_USER = "/api/mobile/v4/users/update";


    /**
     * Writes the new server address into the UPDATE_SERVER_URL setting of the data manager reached
     * through Pulsate.mPulsateDaggerComponent, so the component must exist before this is called.
     */
    public static void changeData(String newCluster, String protocol, boolean premiumSSL) {
        Pulsate.mPulsateDaggerComponent.dataManager().updateSettings("UPDATE_SERVER_URL", protocol + newCluster).a(new c_2() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                // Failures are only printed; changeData returns void and never reports success or
                // failure to its caller.
                e.printStackTrace();
            }
        });
    }

}
