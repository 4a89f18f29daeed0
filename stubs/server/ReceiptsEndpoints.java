// Stand-in for the receipts service's integration API (integration users, their tokens, logged receipts), part of the stand-in server (BankServer).
package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One integration user per institution user, made on first ask; each token request issues a new
 * token, never the last one the app knew; logged receipt ids are kept per call order.
 */
public final class ReceiptsEndpoints {
    /** institutionUserId to integration user internal id. */
    public final Map<String, String> integrationUsers = new ConcurrentHashMap<>();
    /** institutionUserId to the token issued last. */
    public final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** Receipt ids the app logged. */
    public final List<String> loggedReceipts = new ArrayList<>();

    ReceiptsEndpoints(BankServer server) {
        server.offerOnMore("{\"id\":\"15\",\"featureId\":\"Receipts\",\"type\":\"STANDARD\",\"label\":{\"en\":\"Receipts\"}}");
        server.route("GET", "/receipts/v1/integrationUsers", this::integrationUser);
        server.route("GET", "/receipts/v1/integrationUsers/tokens", this::token);
        server.route("POST", "/receipts/v1/receipts/log", this::logReceipt);
    }

    private static BankServer.Reply json(int status, String body) {
        return new BankServer.Reply(status, "application/json", body);
    }

    private static BankServer.Reply missingUser() {
        return json(400, "{\"message\":\"institutionUserId is required\"}");
    }

    private BankServer.Reply integrationUser(BankServer.Call call) {
        String userId = call.query.get("institutionUserId");
        if (userId == null || userId.isEmpty()) {
            return missingUser();
        }
        String id = integrationUsers.computeIfAbsent(userId, u -> UUID.randomUUID().toString());
        return json(200, "{\"integrationUserInternalId\":" + BankServer.quote(id) + "}");
    }

    private BankServer.Reply token(BankServer.Call call) {
        String userId = call.query.get("institutionUserId");
        if (userId == null || userId.isEmpty()) {
            return missingUser();
        }
        if (!integrationUsers.containsKey(userId)) {
            return json(404, "{\"message\":\"No integration user for this institution user\"}");
        }
        String token = UUID.randomUUID().toString();
        tokens.put(userId, token);
        return json(200, "{\"integrationUserToken\":" + BankServer.quote(token) + "}");
    }

    private synchronized BankServer.Reply logReceipt(BankServer.Call call) {
        JsonObject body = call.body == null || call.body.isEmpty() ? null : JsonParser.parseString(call.body).getAsJsonObject();
        if (body == null || !body.has("receiptId") || body.get("receiptId").getAsString().isEmpty()) {
            return json(400, "{\"message\":\"receiptId is required\"}");
        }
        loggedReceipts.add(body.get("receiptId").getAsString());
        return json(200, "{}");
    }
}
