// Stand-in for the bank's gateway endpoints that the Volley requests call, part of the stand-in server (BankServer).
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * The calls the app makes through NetworkService around a sign-in: the access token (asked for
 * with the consumer key the client-credentials sign-in gave, dropped again at sign-out), the
 * pre-login and the user's configuration, the FI customer and the account list as XML.
 */
final class GatewayEndpoints {
    /** The stand-in bank's routing (ABA) number, on each of its accounts. */
    static final String ROUTING_NUMBER = "011000015";

    private GatewayEndpoints() {
    }

    static void register(BankServer server) {
        server.route("POST", "/v1/fis/{fiid}/identity/oauth/accessToken", call -> {
            Map<String, String> oauth = AuthEndpoints.oauthParams(call.header("Authorization"));
            String username = server.sessions.get(String.valueOf(oauth.get("oauth_consumer_key")));
            String handle = call.header("intuit_ifs_statehandle");
            if (username == null && handle != null) { // a sign-in whose password was checked and needs no second factor
                username = server.auth.accepted.remove(handle);
            }
            if (username == null) {
                return new BankServer.Reply(401, "application/xml",
                        "<Error><code>INVALID_CONSUMER</code><message>Please sign in again.</message></Error>");
            }
            BankServer.Reply refused = server.auth.accessRefusal(username);
            if (refused != null) {
                return refused;
            }
            String token = server.openSession(server.users.get(username));
            return new BankServer.Reply(200, "application/json",
                    "{\"oauth_token\":\"" + token + "\",\"oauth_token_secret\":\"" + UUID.randomUUID()
                            + "\",\"fiCustomerId\":\"" + server.users.get(username).fiCustomerId + "\"}")
                    .header("di_member_number", server.users.get(username).fiCustomerId); // the member the session acts for (the mobile-cash vendor's member header)
        });
        server.route("DELETE", "/v1/fis/{fiid}/identity/oauth/accessToken", call -> {
            String token = AuthEndpoints.oauthParams(call.header("Authorization")).get("oauth_token");
            if (token == null || server.sessions.remove(token) == null) {
                return new BankServer.Reply(401, "application/xml",
                        "<Error><code>INVALID_TOKEN</code><message>Your session has ended.</message></Error>");
            }
            return new BankServer.Reply(200, "application/xml", null);
        });
        // the app's global log (a quick link's landing, ...): the signed-in customer's events are kept as sent
        server.route("POST", "/v1/fis/{fiid}/fiCustomers/{customer}/globalLogs", call -> {
            BankServer.User user = server.sessionUser(call);
            if (user == null || !user.fiCustomerId.equals(call.params.get("customer"))) {
                return new BankServer.Reply(401, "application/xml", "<Error><code>INVALID_TOKEN</code><message>Your session has ended.</message></Error>");
            }
            server.globalLogs.add(call.body);
            return new BankServer.Reply(200, "application/json", "{}");
        });
        // the bank's single sign-on page (a budgeting site), offered on the More page: opened signed with her access token, its script asks the app to reload her accounts
        server.offerOnMore("{\"id\":\"14\",\"featureId\":\"Budget\",\"type\":\"SSO\",\"url\":\"${server}sso/budget\",\"sdks\":[],\"label\":{\"en\":\"Budget\"}}");
        server.route("GET", "/sso/{page}", call -> server.sessionUser(call) == null
                ? new BankServer.Reply(401, "text/html", "<html><body><p>Please sign in again.</p></body></html>")
                : new BankServer.Reply(200, "text/html", "<html><body><h1>" + call.params.get("page") + "</h1><script>"
                        + "refreshAccountsMessageHandler.postMessage('{\"message\":\"refreshAccounts\"}');</script></body></html>"));
        server.route("GET", "/v1/epoxy/unsecureConfiguration", call ->
                new BankServer.Reply(200, "application/json", "{\"retail\":" + server.fiConfiguration + "}"));
        // the login page's image that the pre-login configuration names (loginMessageImageUrl): the bank's green, drawn as a PNG
        server.route("GET", "/login-image", call -> {
            java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(320, 96, java.awt.image.BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = image.createGraphics();
            g.setColor(new java.awt.Color(0x2E7D32));
            g.fillRect(0, 0, image.getWidth(), image.getHeight());
            g.dispose();
            java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(image, "png", png);
            return new BankServer.Reply(200, "image/png", png.toString(java.nio.charset.StandardCharsets.ISO_8859_1));
        });
        server.route("GET", "/v1/epoxy/secureConfiguration", call -> userConfiguration(server, call));
        server.route("GET", "/v3/fis/{fiid}/fiCustomers/{customer}/configuration", call -> userConfiguration(server, call));
        server.route("GET", "/v1/fis/{fiid}/fiCustomers/{customer}", call -> {
            BankServer.User user = server.sessionUser(call);
            if (user == null) {
                return sessionEnded();
            }
            return new BankServer.Reply(200, "application/xml", "<?xml version='1.0' encoding='UTF-8'?><fiCustomer><name>"
                    + xmlText(user.username) + "</name><institutionUserId>" + user.fiCustomerId
                    + "</institutionUserId><diCustomerType>" + (server.auth.business.contains(user.username) ? "BUSINESS" : "RETAIL")
                    + "</diCustomerType><person><personName><firstName>" + xmlText(user.username)
                    + "</firstName></personName></person><channelInfos><channelInfo><loginId>" + xmlText(user.username)
                    + "</loginId><userStatus><acceptedDisclosure>" + server.auth.businessDisclosure.contains(user.fiCustomerId)
                    + "</acceptedDisclosure></userStatus></channelInfo></channelInfos><disclosures>" + disclosures(server, user) + "</disclosures></fiCustomer>");
        });
        server.route("GET", "/v1/fis/{fiid}/fiCustomers/{customer}/accounts", call -> {
            BankServer.User user = server.sessionUser(call);
            if (user == null) {
                return sessionEnded();
            }
            StringBuilder xml = new StringBuilder("<?xml version='1.0' encoding='UTF-8'?><accounts>");
            // in the order she set in her account preferences, under her nickname, without the accounts she hid there
            List<BankServer.Account> accounts = new ArrayList<>(user.accounts);
            accounts.sort((a, b) -> Integer.compare(server.accountPreferences.of(user, a).sortOrder, server.accountPreferences.of(user, b).sortOrder));
            for (BankServer.Account account : accounts) {
                AccountPreferencesEndpoints.Preference preference = server.accountPreferences.of(user, account);
                String name = preference.nickname.isEmpty() ? account.name : preference.nickname;
                if (!account.external && preference.visible) {
                    xml.append(String.format(Locale.ROOT,
                            "<account><acctIdentifier>%s</acctIdentifier><nickName>%s</nickName><description>%s</description>"
                                    + "<displayAccNumber>x%s</displayAccNumber><category>%s</category><accountType>%s</accountType>"
                                    + "<currentBalance>%.2f</currentBalance><availableBalance>%.2f</availableBalance>"
                                    + "<accountStatus>OPEN</accountStatus><routingNumber>%s</routingNumber><accountNumber><hostValue>%s</hostValue></accountNumber>%s%s</account>",
                            account.id, xmlText(name), xmlText(name), account.id.substring(1),
                            account.type.equals("LOAN") ? "LOAN" : "DEPOSIT", account.type, account.balance, account.balance,
                            ROUTING_NUMBER, account.id,
                            // a loan's type at the bank; how a payment beyond what is due applies is left to the payer
                            account.type.equals("LOAN") ? "<fiAccountType>LOAN</fiAccountType><paymentRule>UNKNOWN_TO_CLIENT</paymentRule>" : "",
                            dueDates(account)));
                }
            }
            return new BankServer.Reply(200, "application/xml", xml.append("</accounts>").toString());
        });
    }

    /** A loan's due date, and once it has passed unpaid, the date it fell past due (the bank's dates carry its offset, US Eastern). */
    private static String dueDates(BankServer.Account account) {
        if (account.dueDate == null) {
            return "";
        }
        String due = "<dueDate>" + account.dueDate + "-05:00</dueDate>";
        return java.time.LocalDate.parse(account.dueDate).isBefore(java.time.LocalDate.now())
                ? due + "<pastDueDate>" + account.dueDate + "-05:00</pastDueDate>" : due;
    }

    private static BankServer.Reply userConfiguration(BankServer server, BankServer.Call call) {
        BankServer.User user = server.sessionUser(call);
        return user == null ? sessionEnded() : new BankServer.Reply(200, "application/json",
                BusinessEndpoints.configuration(server, user, server.userConfiguration.replace("${server}", server.baseUrl())));
    }

    static BankServer.Reply sessionEnded() {
        return new BankServer.Reply(401, "application/xml",
                "<Error><code>SESSION_EXPIRED</code><message>Your session has ended. Please sign in again.</message></Error>");
    }

    /** The disclosures on record for the user (the answers the disclosure route took), as the customer document lists them. */
    static String disclosures(BankServer server, BankServer.User user) {
        StringBuilder list = new StringBuilder();
        server.auth.disclosures.forEach((key, accepted) -> {
            if (key.startsWith(user.fiCustomerId + "/")) {
                list.append("<disclosure><type>").append(xmlText(key.substring(user.fiCustomerId.length() + 1)))
                        .append("</type><status>").append(accepted ? "Y" : "N").append("</status></disclosure>");
            }
        });
        return list.toString();
    }

    static String xmlText(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
