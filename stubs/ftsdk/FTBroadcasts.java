// Stand-in for the financialtown (PopIO) video SDK's broadcasts: their actions and the extras they carry.
package ftsdk;

import android.content.Intent;

import java.io.Serializable;
import java.util.Map;

public final class FTBroadcasts {

    public static final String ACTION_MOBILE_WEB_SERVICE_READY = "com.financialtown.ft_sdk.MOBILE_WEB_SERVICE_READY";
    public static final String ACTION_AUTHENTICATION_RESPONSE = "com.financialtown.ft_sdk.AUTHENTICATION_RESPONSE";
    public static final String EXTRA_WEB_SOCKET_CONNECTED = "web_socket_connected";
    public static final String EXTRA_GROUPS = "groups";

    private FTBroadcasts() {
    }

    /** Whether the broadcast reports the web socket connected; a null intent or no extra counts as not. */
    public static boolean getWebSocketStatus(Intent intent) {
        return intent != null && intent.getBooleanExtra(EXTRA_WEB_SOCKET_CONNECTED, false);
    }

    /** The groups the broadcast carries (name to JSON), or null when it carries none. */
    @SuppressWarnings("unchecked")
    public static Map<String, String> getGroups(Intent intent) {
        Serializable groups = intent == null ? null : intent.getSerializableExtra(EXTRA_GROUPS);
        return groups instanceof Map ? (Map<String, String>) groups : null;
    }
}
