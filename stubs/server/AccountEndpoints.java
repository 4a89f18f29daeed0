// Stand-in for the bank's account-list endpoint, part of the stand-in server (BankServer).
package server;

import java.util.Locale;

/**
 * The signed-in user's accounts as the REST account list: favourites, other accounts, and (when
 * the external section is asked for) the accounts held at other institutions.
 */
final class AccountEndpoints {
    private AccountEndpoints() {
    }

    static void register(BankServer server) {
        server.route("GET", "/v1/epoxy/accounts", call -> {
            BankServer.User user = server.sessionUser(call);
            if (user == null) {
                return new BankServer.Reply(401, "application/json", BankServer.jsonError("ERR-401", "Your session has ended. Please sign in again."));
            }
            boolean external = Boolean.parseBoolean(call.query.get("externalAccountsMobileSection"));
            StringBuilder favorites = new StringBuilder();
            StringBuilder others = new StringBuilder();
            StringBuilder externals = new StringBuilder();
            for (BankServer.Account account : user.accounts) {
                StringBuilder list = account.external ? externals : account.favorite ? favorites : others;
                if (account.external != external) {
                    continue;
                }
                list.append(list.length() > 0 ? "," : "").append(card(account));
            }
            String body = "{\"groupingVisible\":" + (favorites.length() > 0) + ",\"favorites\":[" + favorites
                    + "],\"otherAccounts\":[" + others + "],\"externalAccounts\":[" + externals
                    + "],\"utilities\":[],\"primaryUser\":true}";
            return new BankServer.Reply(200, "application/json", body);
        });
    }

    static String card(BankServer.Account account) {
        return String.format(Locale.ROOT,
                "{\"id\":%s,\"details\":{\"displayName\":%s,\"accountType\":%s,\"currentBalance\":%.2f,\"availableBalance\":%.2f}}",
                BankServer.quote(account.id), BankServer.quote(account.name), BankServer.quote(account.type),
                account.balance, account.balance);
    }
}
