// Stand-in for the card-controls sessions API (/v1/epoxy/ondot/sessions), part of the stand-in server (BankServer).
package server;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The bank offers card controls: its OnDot item joins the More page's list, and each session
 * request of a signed-in user issues a new single sign-on payload for that user's subscriber
 * (the card-controls server answers at this server's base URL).
 */
public final class CardControlsEndpoints {
    /** username to the single sign-on payload issued last. */
    public final Map<String, String> payloads = new ConcurrentHashMap<>();

    static CardControlsEndpoints register(BankServer server) {
        CardControlsEndpoints c = new CardControlsEndpoints();
        server.offerOnMore("{\"id\":\"12\",\"featureId\":\"OnDot\",\"type\":\"STANDARD\"}");
        server.route("GET", "/v1/epoxy/ondot/sessions", call -> {
            BankServer.User user = server.sessionUser(call);
            if (user == null) {
                return new BankServer.Reply(401, "application/json", BankServer.jsonError("ERR-401", "Your session has ended. Please sign in again."));
            }
            String payload = UUID.randomUUID().toString();
            c.payloads.put(user.username, payload);
            String domain = server.baseUrl().substring(0, server.baseUrl().length() - 1);
            return new BankServer.Reply(200, "application/json", "{\"fiToken\":" + BankServer.quote("fi-" + user.fiCustomerId)
                    + ",\"appToken\":\"app-cards\",\"domain\":" + BankServer.quote(domain) + ",\"responseDataList\":[{\"subscriberReferenceId\":"
                    + BankServer.quote(user.fiCustomerId) + ",\"ssoPayload\":" + BankServer.quote(payload) + "}]}");
        });
        return c;
    }
}
