// Stand-in for the bank's account-list endpoint, part of the stand-in server (BankServer).
package server;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The signed-in user's accounts as the REST account list: favourites, other accounts, and (when
 * the external section is asked for) the accounts held at other institutions; and each account's
 * transaction history.
 */
final class AccountEndpoints {
    private AccountEndpoints() {
    }

    /** One posted transaction; the ledger balance is the account's balance after it. */
    static final class Transaction {
        final String date;
        final String description;
        final double amount;
        final double ledgerBalance;

        Transaction(String date, String description, double amount, double ledgerBalance) {
            this.date = date;
            this.description = description;
            this.amount = amount;
            this.ledgerBalance = ledgerBalance;
        }
    }

    /** The app's date form of a transaction. */
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("MM/dd/yyyy", Locale.US);

    /** The account's transactions, oldest first, opened when first asked for (accounts are added later too). */
    static List<Transaction> history(BankServer server, BankServer.Account account) {
        return server.histories.computeIfAbsent(account.id, k -> openHistory(account));
    }

    /** Each account starts with an opening deposit and one purchase (this month) that bring it to its balance. */
    private static List<Transaction> openHistory(BankServer.Account account) {
        List<Transaction> list = new ArrayList<>();
        double purchase = 45.50;
        LocalDate today = LocalDate.now();
        list.add(new Transaction(today.minusDays(14).format(DATE), "Opening deposit", account.balance + purchase, account.balance + purchase));
        list.add(new Transaction(today.minusDays(5).format(DATE), "Grocery Mart", -purchase, account.balance));
        return list;
    }

    /** Whether the transaction's date lies in the asked range ("yyyy-MM-dd ..." ends, either may be absent). */
    private static boolean inRange(Transaction t, String start, String end) {
        LocalDate date = LocalDate.parse(t.date, DATE);
        return (start == null || start.length() < 10 || !date.isBefore(LocalDate.parse(start.substring(0, 10))))
                && (end == null || end.length() < 10 || !date.isAfter(LocalDate.parse(end.substring(0, 10))));
    }

    /** The bank's promotions for the accounts screen and the logout screen: id, the screen location it is made for, its HTML. */
    private static final String[][] PROMOTIONS = {
            {"P1", "MOBILE_ACCOUNT_TOP_1", "<p>Earn 2.5% on a new savings account.</p>"},
            {"P2", "MOBILE_ACCOUNT_TOP_2", "<p>Auto loans from 5.9% APR.</p>"},
            {"P3", "MOBILE_LOGOUT", "<p>Open a certificate at 4% APY.</p><a href=\"https://bank.example/certificates\">Open now</a>"},
    };

    /** The offers of each Segmint zone, by zone id, in the order the marketing partner ranks them. */
    private static final Map<String, String[]> OFFER_ZONES = Map.of("accounts-top", new String[]{
            "<p>Cash back on groceries this month.</p>", "<p>Refinance your car loan.</p>", "<p>Open a certificate at 4%.</p>"});

    /** The promotions made for any of the asked locations (comma-separated), as the messages document lists them. */
    static BankServer.Reply promotions(String locations) {
        List<String> asked = List.of(locations.split(","));
        StringBuilder xml = new StringBuilder("<Messages>");
        for (String[] p : PROMOTIONS) {
            if (asked.contains(p[1])) {
                xml.append("<message><id>").append(p[0]).append("</id><location>").append(p[1])
                        .append("</location><htmlMessage><![CDATA[").append(p[2]).append("]]></htmlMessage></message>");
            }
        }
        return new BankServer.Reply(200, "application/xml", xml.append("</Messages>").toString());
    }

    static void register(BankServer server) {
        // the bank offers Glia's chat (its configuration is served below): the app's GliaChat feature ends the More page's list
        server.offerOnMore("{\"id\":\"13\",\"featureId\":\"GliaChat\",\"type\":\"STANDARD\",\"label\":{\"en\":\"Chat\"}}");
        // and Glia's voice and video calls, on the same site and queue
        server.offerOnMore("{\"id\":\"GliaVoice\",\"featureId\":\"GliaVoice\",\"type\":\"STANDARD\",\"label\":{\"en\":\"Voice Call\"}}");
        server.offerOnMore("{\"id\":\"GliaVideo\",\"featureId\":\"GliaVideo\",\"type\":\"STANDARD\",\"label\":{\"en\":\"Video Call\"}}");
        server.route("GET", "/v1/epoxy/history/transactions", call -> {
            BankServer.User user = server.sessionUser(call);
            if (user == null) {
                return new BankServer.Reply(401, "application/json", BankServer.jsonError("ERR-401", "Your session has ended. Please sign in again."));
            }
            String id = call.query.get("accountId");
            BankServer.Account account = user.accounts.stream().filter(a -> a.id.equals(id)).findFirst().orElse(null);
            if (account == null) {
                return new BankServer.Reply(404, "application/json", BankServer.jsonError("ERR-404", "No such account."));
            }
            List<Transaction> history = new ArrayList<>();
            for (Transaction t : history(server, account)) {
                if (inRange(t, call.query.get("dateRangeStart"), call.query.get("dateRangeEnd"))) {
                    history.add(t);
                }
            }
            StringBuilder items = new StringBuilder();
            for (int i = history.size() - 1; i >= 0; i--) {
                Transaction t = history.get(i);
                items.append(items.length() > 0 ? "," : "").append(String.format(Locale.ROOT,
                        "{\"acctId\":%s,\"amount\":%.2f,\"creditTransaction\":%b,\"pending\":false,\"transactionDate\":%s,"
                                + "\"transactionType\":%s,\"description\":%s,\"displayDescription\":%s,\"ledgerBalance\":%.2f}",
                        BankServer.quote(id), Math.abs(t.amount), t.amount > 0, BankServer.quote(t.date),
                        BankServer.quote(t.amount > 0 ? "CREDIT" : "DEBIT"), BankServer.quote(t.description),
                        BankServer.quote(t.description), t.ledgerBalance));
            }
            String body = "{\"accountId\":" + BankServer.quote(id) + ",\"sortOrder\":\"DESC\",\"range\":{\"startDate\":"
                    + BankServer.quote(history.isEmpty() ? "" : history.get(0).date) + ",\"endDate\":"
                    + BankServer.quote(history.isEmpty() ? "" : history.get(history.size() - 1).date)
                    + "},\"transactionHistoryResponse\":[" + items + "],\"transactionsCount\":" + history.size() + "}";
            return new BankServer.Reply(200, "application/json", body);
        });
        // The gateway's history of one account (XML), for FIs whose history is not on the REST API: the asked dates, newest first;
        // only the signed-in customer's (a path naming another customer ends the session, as her P2P and gateway routes do).
        server.route("GET", "/v1/fis/{fiid}/fiCustomers/{customer}/accounts/{account}/transactions", call -> {
            BankServer.User user = server.sessionUser(call);
            if (user == null || !user.fiCustomerId.equals(call.params.get("customer"))) {
                return GatewayEndpoints.sessionEnded();
            }
            String id = call.params.get("account");
            BankServer.Account account = user.accounts.stream().filter(a -> a.id.equals(id)).findFirst().orElse(null);
            if (account == null) {
                return new BankServer.Reply(404, "application/xml", "<Error><code>ERR-404</code><message>No such account.</message></Error>");
            }
            List<Transaction> history = history(server, account);
            StringBuilder xml = new StringBuilder("<?xml version='1.0' encoding='UTF-8'?><transactionHistory><accountId>")
                    .append(GatewayEndpoints.xmlText(id)).append("</accountId><sortingOrder>DESCENDING</sortingOrder>");
            for (int i = history.size() - 1; i >= 0; i--) {
                Transaction t = history.get(i);
                if (inRange(t, call.query.get("startDate"), call.query.get("endDate"))) {
                    xml.append(String.format(Locale.ROOT, "<transaction><accountId>%s</accountId><transactionDate>%s</transactionDate>"
                                    + "<amount>%.2f</amount><creditTransaction>%b</creditTransaction><transactionType>%s</transactionType>"
                                    + "<description>%s</description><ledgerBalance>%.2f</ledgerBalance></transaction>",
                            GatewayEndpoints.xmlText(id), LocalDate.parse(t.date, DATE), Math.abs(t.amount), t.amount > 0,
                            t.amount > 0 ? "CREDIT" : "DEBIT", GatewayEndpoints.xmlText(t.description), t.ledgerBalance));
                }
            }
            return new BankServer.Reply(200, "application/xml", xml.append("</transactionHistory>").toString());
        });
        server.route("GET", "/v1/epoxy/accounts", call -> {
            BankServer.User user = server.sessionUser(call);
            if (user == null) {
                return new BankServer.Reply(401, "application/json", BankServer.jsonError("ERR-401", "Your session has ended. Please sign in again."));
            }
            boolean external = Boolean.parseBoolean(call.query.get("externalAccountsMobileSection"));
            StringBuilder favorites = new StringBuilder();
            StringBuilder others = new StringBuilder();
            StringBuilder externals = new StringBuilder();
            // in the order she set in her account preferences, without the accounts she hid there
            List<BankServer.Account> accounts = new ArrayList<>(user.accounts);
            accounts.sort((a, b) -> Integer.compare(server.accountPreferences.of(user, a).sortOrder, server.accountPreferences.of(user, b).sortOrder));
            for (BankServer.Account account : accounts) {
                StringBuilder list = account.external ? externals : account.favorite ? favorites : others;
                AccountPreferencesEndpoints.Preference preference = server.accountPreferences.of(user, account);
                if (account.external != external || !preference.visible) {
                    continue;
                }
                list.append(list.length() > 0 ? "," : "").append(card(account, preference.nickname.isEmpty() ? account.name : preference.nickname));
            }
            String body = "{\"groupingVisible\":" + (favorites.length() > 0) + ",\"favorites\":[" + favorites
                    + "],\"otherAccounts\":[" + others + "],\"externalAccounts\":[" + externals
                    + "],\"utilities\":[],\"primaryUser\":true,\"groupingLabel\":{\"en_US\":\"Other Accounts\"}}";
            return new BankServer.Reply(200, "application/json", body);
        });
        // Segmint offers: the app asks for a zone's offers through the recipients path, redirected to the marketing partner
        server.route("GET", "/v1/epoxy/recipients", call -> {
            if (server.sessionUser(call) == null) {
                return new BankServer.Reply(401, "application/json", BankServer.jsonError("ERR-401", "Your session has ended. Please sign in again."));
            }
            String[] zone = OFFER_ZONES.get(call.query.get("zoneId"));
            if (!"segmint".equals(call.query.get("redirect")) || zone == null) {
                return new BankServer.Reply(404, "application/json", BankServer.jsonError("ERR-404", "No such offers zone."));
            }
            String max = call.query.get("maxOffersCount");
            StringBuilder offers = new StringBuilder();
            for (int i = 0; i < zone.length && (max == null || i < Integer.parseInt(max)); i++) {
                offers.append(i > 0 ? "," : "").append("{\"html\":").append(BankServer.quote(zone[i])).append('}');
            }
            return new BankServer.Reply(200, "application/json", "{\"offers\":[" + offers + "]}");
        });
        // The page configuration the home screen asks for (its toolbar's actions and its widgets), per channel and page type.
        server.route("GET", "/v1/epoxy/configurations", call -> {
            BankServer.User user = server.sessionUser(call);
            if (user == null) {
                return new BankServer.Reply(401, "application/json", BankServer.jsonError("ERR-401", "Your session has ended. Please sign in again."));
            }
            if ("FEATURE".equals(call.query.get("filter")) && "GLIA".equals(call.query.get("featureAppCode"))) { // the bank's Glia site and chat queue
                return new BankServer.Reply(200, "application/json", server.gliaConfiguration);
            }
            if (!"HOME_PAGE".equals(call.query.get("pageType")) || !"MOBILE".equals(call.query.get("channel"))) {
                return new BankServer.Reply(404, "application/json", BankServer.jsonError("ERR-404", "No such page."));
            }
            StringBuilder actions = new StringBuilder();
            for (String[] a : new String[][]{{"messages", "Messages", "MESSAGES"}, {"settings", "Settings", "SETTINGS"}, {"logout", "Log out", "LOGOUT"}}) {
                actions.append(actions.length() > 0 ? "," : "").append(String.format(Locale.ROOT,
                        "{\"actionType\":\"FEATURE\",\"label\":{\"en_US\":\"%s\"},\"featureId\":\"%s\",\"mobileId\":\"%s\"}", a[1], a[2], a[0]));
            }
            String body = "{\"id\":\"home-" + user.fiCustomerId + "\",\"name\":\"Home\",\"type\":\"PAGE\",\"experienceId\":\"" + call.query.get("channel")
                    + "\",\"header\":{\"iconPath\":null,\"actions\":[" + actions + "]},\"widgets\":[{\"id\":\"accounts\",\"name\":\"Accounts\",\"widgetType\":\"ACCOUNTS\"}]}";
            return new BankServer.Reply(200, "application/json", body);
        });
    }

    /**
     * One account card: its details (category and where it shows), the title (her nickname for it, else its name) and
     * favourite mark the card shows, its balances as the card's attribute rows, and (an internal account's) its action to Transfers.
     */
    static String card(BankServer.Account account, String title) {
        return String.format(Locale.ROOT,
                "{\"id\":%1$s,\"preferenceId\":%1$s,\"title\":%2$s,\"isFavorite\":%5$b,\"actions\":[%8$s],"
                        + "\"details\":{\"displayName\":%2$s,\"accountType\":%3$s,\"currentBalance\":%4$.2f,\"availableBalance\":%4$.2f,"
                        + "\"category\":%6$s,\"displayFlag\":{\"summary\":true,\"transferTo\":%7$b}},"
                        + "\"attributes\":[{\"label\":{\"en_US\":\"Available Balance\"},\"value\":\"%4$.2f\",\"isCurrency\":true},"
                        + "{\"label\":{\"en_US\":\"Current Balance\"},\"value\":\"%4$.2f\",\"isCurrency\":true}]}",
                BankServer.quote(account.id), BankServer.quote(title), BankServer.quote(account.type),
                account.balance, account.favorite, BankServer.quote(account.external ? "EXTERNAL_ACCOUNT" : "INTERNAL_ACCOUNT"),
                !account.external, account.external ? "" : "{\"actionType\":\"FEATURE\",\"label\":{\"en_US\":\"Transfer\"},\"featureId\":\"Transfers\"}");
    }
}
