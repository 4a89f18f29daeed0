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
                    + "],\"utilities\":[],\"primaryUser\":true,\"groupingLabel\":{\"en_US\":\"Other Accounts\"}}";
            return new BankServer.Reply(200, "application/json", body);
        });
    }

    /**
     * One account card: its details (category and where it shows), the title and favourite mark
     * the card shows, and its balances as the card's attribute rows.
     */
    static String card(BankServer.Account account) {
        return String.format(Locale.ROOT,
                "{\"id\":%1$s,\"preferenceId\":%1$s,\"title\":%2$s,\"isFavorite\":%5$b,"
                        + "\"details\":{\"displayName\":%2$s,\"accountType\":%3$s,\"currentBalance\":%4$.2f,\"availableBalance\":%4$.2f,"
                        + "\"category\":%6$s,\"displayFlag\":{\"summary\":true,\"transferTo\":%7$b}},"
                        + "\"attributes\":[{\"label\":{\"en_US\":\"Available Balance\"},\"value\":\"%4$.2f\",\"isCurrency\":true},"
                        + "{\"label\":{\"en_US\":\"Current Balance\"},\"value\":\"%4$.2f\",\"isCurrency\":true}]}",
                BankServer.quote(account.id), BankServer.quote(account.name), BankServer.quote(account.type),
                account.balance, account.favorite, BankServer.quote(account.external ? "EXTERNAL_ACCOUNT" : "INTERNAL_ACCOUNT"),
                !account.external);
    }
}
