// Stand-in for the bank's cardless ATM cash (MCW) endpoints behind the Apigee gateway, part of the stand-in server (BankServer).
package server;

import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A signed-in user trades her session (the OAuth-signed body) for a token bound to her customer
 * and the ATM; with it she starts the withdrawal at that ATM: the amount is taken from the staged
 * account (the QR payload) and the ATM pays it out.
 */
final class McwEndpoints {
    private McwEndpoints() {
    }

    /** MCW token to "customer id|ATM id". */
    private static final Map<String, String> TOKENS = new ConcurrentHashMap<>();

    /** The token exchange (POST /v1/oauth2/token with an AtmId header; the quick-balance route hands it here). */
    static BankServer.Reply token(BankServer server, BankServer.Call call) {
        String session = AuthEndpoints.oauthParams(call.body).get("oauth_consumer_key");
        String username = session == null ? null : server.sessions.get(session);
        BankServer.User user = username == null ? null : server.users.get(username);
        if (user == null || !"password".equals(call.header("grant_type")) || !user.fiCustomerId.equals(call.header("di_ficustomer"))) {
            return new BankServer.Reply(401, "application/json", BankServer.jsonError("ERR-401", "Not authorized.")).header("di_tid", String.valueOf(call.header("di_tid")));
        }
        String token = UUID.randomUUID().toString();
        TOKENS.put(token, user.fiCustomerId + "|" + call.header("AtmId"));
        return new BankServer.Reply(200, "application/json", "{\"integrationUserToken\":\"" + token + "\"}")
                .header("di_tid", String.valueOf(call.header("di_tid")));
    }

    static void register(BankServer server) {
        server.route("POST", "/v1/mcw/interactions", call -> interact(server, call).header("di_tid", String.valueOf(call.header("di_tid"))));
    }

    private static BankServer.Reply interact(BankServer server, BankServer.Call call) {
        String auth = call.header("Authorization");
        String bound = auth == null ? null : TOKENS.get(auth.replaceFirst("^Bearer ", ""));
        String atm = AuthEndpoints.element(call.body, "atmId");
        if (bound == null || !bound.equals(call.header("di_ficustomer") + "|" + call.header("AtmId")) || !bound.endsWith("|" + atm)) {
            return new BankServer.Reply(401, "application/xml", "<Error><code>MCW-401</code><message>Not authorized.</message></Error>");
        }
        String accountId = AuthEndpoints.element(call.body, "qrCodePayload");
        String amountText = AuthEndpoints.element(call.body, "amount");
        double amount = amountText == null ? 0 : Double.parseDouble(amountText);
        for (BankServer.User user : server.users.values()) {
            for (BankServer.Account account : user.accounts) {
                if (bound.startsWith(user.fiCustomerId + "|") && account.id.equals(accountId)) {
                    if (amount <= 0 || amount > account.balance || AuthEndpoints.element(call.body, "interactionId") == null) {
                        return new BankServer.Reply(400, "application/xml", "<Error><code>MCW-400</code><message>The withdrawal can't be made.</message></Error>");
                    }
                    account.balance -= amount;
                    return new BankServer.Reply(200, "application/xml", call.body);
                }
            }
        }
        return new BankServer.Reply(400, "application/xml", "<Error><code>MCW-400</code><message>No such account.</message></Error>");
    }
}
