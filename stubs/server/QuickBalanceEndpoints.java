// Stand-in for the quick-balance API behind the Apigee gateway (its OAuth token and the quick-balance accounts), part of the stand-in server (BankServer).
package server;

import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Quick balance works before sign-in: while signed in, the app trades a request signed with the
 * user's session for a token bound to the user's customer id; with that token the quick-balance
 * screen, the watch and the settings read the user's balances.
 */
final class QuickBalanceEndpoints {
    /** One account in the quick-balance format: 1 id, 2 name, 3 masked number, 4 type, 5 balance. */
    private static final String QUICK_BALANCE_ROW = "{\"id\":%1$s,\"displayName\":%2$s,\"accountNumber\":%3$s,\"accountType\":%4$s,\"category\":%4$s,"
            + "\"availableBalance\":\"%5$s\",\"currentBalance\":\"%5$s\",\"quickBalanceEnabled\":true}";
    /** The same account in the widget's mobileservices/v3 format. */
    private static final String WIDGET_ROW = "{\"acctIdentifier\":%1$s,\"nickName\":%2$s,\"description\":%2$s,\"displayAccNumber\":%3$s,\"category\":%4$s,\"accountType\":%4$s,"
            + "\"availableBalance\":\"%5$s\",\"currentBalance\":\"%5$s\",\"quickBalanceEnabled\":true}";

    private QuickBalanceEndpoints() {
    }

    static void register(BankServer server) {
        // Quick-balance token to the customer id it was issued for.
        Map<String, String> tokens = new ConcurrentHashMap<>();
        server.route("POST", "/v1/oauth2/token", call -> {
            if (call.header("AtmId") != null) {
                return McwEndpoints.token(server, call); // the cash withdrawal's token exchange
            }
            String assertion = null;
            for (String pair : call.body.split("&")) {
                if (pair.startsWith("assertion=")) {
                    assertion = BankServer.decode(pair.substring(10));
                }
            }
            String session = AuthEndpoints.oauthParams(assertion).get("oauth_consumer_key");
            String username = session == null ? null : server.sessions.get(session);
            BankServer.User user = username == null ? null : server.users.get(username);
            String customer = call.header("logicalId");
            if (call.header("Authorization") == null || user == null || !user.fiCustomerId.equals(customer)) {
                return new BankServer.Reply(401, "application/json", BankServer.jsonError("ERR-401", "Not authorized."));
            }
            String token = UUID.randomUUID().toString();
            tokens.put(token, customer);
            return new BankServer.Reply(200, "application/json", "{\"access_token\":\"" + token + "\",\"token_type\":\"Bearer\"}");
        });
        BankServer.Handler accounts = call -> accounts(server, tokens, call, QUICK_BALANCE_ROW);
        // The home-screen widget's accounts (BalanceApi): the customer in the path, the token in the header, the
        // call's di_tid echoed back (the app checks the answer belongs to its call).
        server.route("GET", "/mobileservices/v3/fis/{fiid}/fiCustomers/{id}/accounts", call ->
                accounts(server, tokens, call, WIDGET_ROW).header("di_tid", String.valueOf(call.header("di_tid"))));
        server.route("GET", "/accounts/v1/{fiid}/{id}/accounts", accounts);
        server.route("GET", "/v1/fis/{fiid}/quickBalance/{id}/accounts", accounts);
    }

    /** The accounts of the customer the bearer token was issued for (the path's id), each row in the given format. */
    private static BankServer.Reply accounts(BankServer server, Map<String, String> tokens, BankServer.Call call, String row) {
        String auth = call.header("Authorization");
        String customer = auth == null ? null : tokens.get(auth.replaceFirst("^Bearer ", ""));
        if (customer == null || !customer.equals(call.params.get("id"))) {
            return new BankServer.Reply(401, "application/json", BankServer.jsonError("ERR-401", "Not authorized."));
        }
        StringBuilder list = new StringBuilder();
        for (BankServer.User user : server.users.values()) {
            if (!user.fiCustomerId.equals(customer)) {
                continue;
            }
            for (BankServer.Account a : user.accounts) {
                list.append(list.length() > 0 ? "," : "").append(String.format(Locale.ROOT, row, BankServer.quote(a.id), BankServer.quote(a.name),
                        BankServer.quote("x" + a.id.substring(Math.max(0, a.id.length() - 4))), BankServer.quote(a.type),
                        String.format(Locale.US, "%.2f", a.balance)));
            }
        }
        return new BankServer.Reply(200, "application/json", "{\"accounts\":[" + list + "]}");
    }
}
