// Stand-in for the bank's account-preferences endpoints (nickname, visibility, order), part of the stand-in server (BankServer).
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The signed-in user's preference for each account, kept here by account id: the screen's
 * configuration, the preferences of the internal or external accounts (in sort order), and the one
 * PUT that changes nicknames, visibility or sort order, whichever fields its entries carry. A
 * nicknamed account is described by its nickname and number, as the app shows it after a rename.
 */
final class AccountPreferencesEndpoints {
    private static final Pattern ENTRY = Pattern.compile("\\{[^{}]*\\}");

    /** One account's preference. */
    static final class Preference {
        String nickname = "";
        boolean visible = true;
        int sortOrder;
    }

    final Map<String, Preference> preferences = new ConcurrentHashMap<>();

    private AccountPreferencesEndpoints() {
    }

    static AccountPreferencesEndpoints register(BankServer server) {
        AccountPreferencesEndpoints endpoints = new AccountPreferencesEndpoints();
        server.route("GET", "/v1/epoxy/user-account-preferences-config", call -> server.sessionUser(call) == null ? ended()
                : ok("{\"configs\":{\"hideAccountsEnabled\":true,\"nicknamesEnabled\":true,\"nicknamesMaxLength\":\"20\","
                + "\"localization\":{\"accountPreferencesPageTitle\":\"Account Preferences\",\"accountPreferencesNicknameLabel\":\"Nickname\","
                + "\"accountPreferencesHideLabel\":\"Hide\",\"accountPreferencesShowAccountLabel\":\"Show\","
                + "\"accountsErrorAccountsUnavailable\":\"Accounts are unavailable right now.\"}}}"));
        server.route("GET", "/v1/epoxy/user-account-preferences", call -> {
            BankServer.User user = server.sessionUser(call);
            if (user == null) {
                return ended();
            }
            boolean external = Boolean.parseBoolean(call.query.get("external"));
            List<BankServer.Account> accounts = new ArrayList<>();
            for (BankServer.Account account : user.accounts) {
                if (account.external == external) {
                    accounts.add(account);
                }
            }
            accounts.sort((a, b) -> Integer.compare(endpoints.of(user, a).sortOrder, endpoints.of(user, b).sortOrder));
            StringBuilder list = new StringBuilder();
            for (BankServer.Account account : accounts) {
                Preference p = endpoints.of(user, account);
                list.append(list.length() > 0 ? "," : "").append("{\"id\":").append(BankServer.quote(account.id))
                        .append(",\"hostAccountID\":").append(BankServer.quote(account.id))
                        .append(",\"description\":").append(BankServer.quote(p.nickname.isEmpty() ? account.name : p.nickname + " " + account.id))
                        .append(",\"nickname\":").append(BankServer.quote(p.nickname))
                        .append(",\"isVisible\":").append(p.visible)
                        .append(",\"isFavorite\":").append(account.favorite)
                        .append(",\"sortOrder\":").append(p.sortOrder)
                        .append(",\"accountNumber\":").append(BankServer.quote(account.id)).append('}');
            }
            return ok("{\"institutionUserId\":" + BankServer.quote(user.fiCustomerId) + ",\"accountPreferences\":[" + list + "]}");
        });
        server.route("PUT", "/v1/epoxy/user-account-preferences", call -> {
            BankServer.User user = server.sessionUser(call);
            if (user == null) {
                return ended();
            }
            Matcher m = ENTRY.matcher(call.body == null ? "" : call.body);
            while (m.find()) {
                String id = CryptoEndpoints.field(m.group(), "id");
                BankServer.Account account = null;
                for (BankServer.Account a : user.accounts) {
                    if (a.id.equals(id)) {
                        account = a;
                    }
                }
                if (account == null) {
                    return new BankServer.Reply(404, "application/json", BankServer.jsonError("ERR-404", "No such account."));
                }
                Preference p = endpoints.of(user, account);
                String nickname = CryptoEndpoints.field(m.group(), "nickname");
                String visible = CryptoEndpoints.field(m.group(), "isVisible");
                String sortOrder = CryptoEndpoints.field(m.group(), "sortOrder");
                if (nickname != null) {
                    p.nickname = nickname;
                }
                if (visible != null) {
                    p.visible = Boolean.parseBoolean(visible);
                }
                if (sortOrder != null) {
                    p.sortOrder = Integer.parseInt(sortOrder);
                }
            }
            return ok("{}");
        });
        return endpoints;
    }

    /** The account's preference, made on first use with the account's place in the list (1000, 2000, ...). */
    Preference of(BankServer.User user, BankServer.Account account) {
        return preferences.computeIfAbsent(account.id, id -> {
            Preference p = new Preference();
            p.sortOrder = (user.accounts.indexOf(account) + 1) * 1000;
            return p;
        });
    }

    private static BankServer.Reply ok(String body) {
        return new BankServer.Reply(200, "application/json", body);
    }

    private static BankServer.Reply ended() {
        return new BankServer.Reply(401, "application/json", BankServer.jsonError("ERR-401", "Your session has ended. Please sign in again."));
    }
}
