// Stand-in for the bank's own check-deposit (RDC) API that the Volley requests call, part of the stand-in server (BankServer): registration, terms, checks and their images, as XML.
package server;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A user is registered once the terms are accepted (PUT registration). The front of a check posted
 * to an account is held; the deposit put to that account adds the back and keeps the check with its
 * amount and images (Base64 text as the app sends them), listed in the history; its images are
 * answered back for the history detail. A check needs a registered user, an amount above 0 and
 * no more than the deposit limit, and both images.
 */
public final class CheckDepositEndpoints {
    public static final class Check {
        public final String id;
        public final String account;
        public final double amount;
        public final String front;
        public String back;
        public String status = "SUBMITTED";
        public String date = java.time.LocalDate.now().toString();

        public Check(String id, String account, double amount, String front) {
            this.id = id;
            this.account = account;
            this.amount = amount;
            this.front = front;
        }
    }

    public double depositLimit = 5000.0;
    /** The image library the bank names at registration: MANUAL, or another that turns on the app's own image processing. */
    public String library = "MANUAL";
    public final Set<String> registered = ConcurrentHashMap.newKeySet();
    /** Username to that user's checks, by id. */
    public final Map<String, Map<String, Check>> checks = new ConcurrentHashMap<>();
    /** Username to the front of the check being deposited, until its deposit is submitted. */
    public final Map<String, Check> pending = new ConcurrentHashMap<>();
    private int nextId = 7000;

    static final String TERMS = "<html><body><h3>Mobile check deposit terms</h3><p>Endorse each check and keep it for 14 days.</p></body></html>";

    CheckDepositEndpoints(BankServer server) {
        server.route("GET", "/v1/fis/{fiid}/rdc/users/{guid}/registration", call -> registration(server, call, false));
        server.route("PUT", "/v1/fis/{fiid}/rdc/users/{guid}/registration", call -> registration(server, call, true));
        server.route("POST", "/v1/fis/{fiid}/rdc/users/{guid}/accounts/{account}/checks", call -> postCheck(server, call));
        server.route("PUT", "/v1/fis/{fiid}/rdc/users/{guid}/accounts/{account}/checks", call -> putCheck(server, call));
        server.route("GET", "/v1/fis/{fiid}/rdc/users/{guid}/checks", call -> history(server, call));
        server.route("GET", "/v1/fis/{fiid}/rdc/users/{guid}/checks/{id}/images", call -> {
            BankServer.User user = server.sessionUser(call);
            if (user == null) return GatewayEndpoints.sessionEnded();
            Check check = checks.getOrDefault(user.username, Map.of()).get(call.params.get("id"));
            if (check == null) {
                return new BankServer.Reply(404, "application/xml", "<Error><code>RDC_NOT_FOUND</code><message>No such check.</message></Error>");
            }
            return new BankServer.Reply(200, "application/xml", "<?xml version='1.0' encoding='UTF-8'?><checkImages><frontImage><![CDATA["
                    + check.front + "]]></frontImage>" + (check.back == null ? "" : "<backImage><![CDATA[" + check.back + "]]></backImage>")
                    + "</checkImages>");
        });
    }

    private BankServer.Reply registration(BankServer server, BankServer.Call call, boolean accept) {
        BankServer.User user = server.sessionUser(call);
        if (user == null) return GatewayEndpoints.sessionEnded();
        if (accept) registered.add(user.username);
        boolean ok = registered.contains(user.username);
        StringBuilder xml = new StringBuilder("<?xml version='1.0' encoding='UTF-8'?><registration><registrationStatus>")
                .append(ok ? "OK" : "NOT_REGISTERED").append("</registrationStatus><maxDepositAmount>")
                .append(String.format(Locale.ROOT, "%.2f", depositLimit)).append("</maxDepositAmount>");
        if (!ok) {
            xml.append("<xhtml><![CDATA[").append(Base64.getEncoder().encodeToString(TERMS.getBytes(java.nio.charset.StandardCharsets.UTF_8))).append("]]></xhtml>");
        }
        xml.append("<library>").append(library).append("</library><imageFormat>JPEG</imageFormat><compressionQuality>80</compressionQuality><imageMaxPixelWidth>1600</imageMaxPixelWidth><accounts>");
        for (BankServer.Account account : user.accounts) {
            if (!account.external && !account.type.equals("LOAN")) {
                xml.append("<account><acctIdentifier>").append(account.id).append("</acctIdentifier><nickName>")
                        .append(GatewayEndpoints.xmlText(account.name)).append("</nickName><displayAccNumber>x")
                        .append(account.id.substring(1)).append("</displayAccNumber><accountType>").append(account.type).append("</accountType></account>");
            }
        }
        return new BankServer.Reply(200, "application/xml", xml.append("</accounts></registration>").toString());
    }

    /** The front of a check with its amount (POST): checked and held until the deposit of that check is submitted. */
    private synchronized BankServer.Reply postCheck(BankServer server, BankServer.Call call) {
        BankServer.User user = server.sessionUser(call);
        if (user == null) return GatewayEndpoints.sessionEnded();
        if (!registered.contains(user.username)) return error("RDC_NOT_REGISTERED", "Accept the check deposit terms first.");
        double amount = amount(call.body);
        if (amount <= 0) return error("RDC_AMOUNT", "Enter the check amount.");
        if (amount > depositLimit) return error("RDC_LIMIT", "The amount is above your deposit limit.");
        String front = field(call.body, "imageData");
        if (front.isEmpty()) return error("RDC_IMAGE", "Take a photo of the front of the check.");
        pending.put(user.username, new Check(null, call.params.get("account"), amount, front));
        return new BankServer.Reply(200, "application/xml",
                "<?xml version='1.0' encoding='UTF-8'?><deposit><registerStatus>OK</registerStatus><showBackImage>false</showBackImage></deposit>");
    }

    /** The deposit (PUT): the held front of the same account and the back sent now make a check, kept with its id as the confirmation number. */
    private synchronized BankServer.Reply putCheck(BankServer server, BankServer.Call call) {
        BankServer.User user = server.sessionUser(call);
        if (user == null) return GatewayEndpoints.sessionEnded();
        Check front = pending.get(user.username);
        if (front == null || !front.account.equals(call.params.get("account"))) {
            return error("RDC_IMAGE", "Take a photo of the front of the check.");
        }
        double amount = amount(call.body);
        if (amount <= 0) return error("RDC_AMOUNT", "Enter the check amount.");
        if (amount > depositLimit) return error("RDC_LIMIT", "The amount is above your deposit limit.");
        String back = field(call.body, "imageData");
        if (back.isEmpty()) return error("RDC_IMAGE", "Take a photo of the back of the check.");
        pending.remove(user.username);
        Check check = new Check(String.valueOf(nextId++), front.account, amount, front.front);
        check.back = back;
        checks.computeIfAbsent(user.username, k -> new LinkedHashMap<>()).put(check.id, check);
        return new BankServer.Reply(200, "application/xml", "<?xml version='1.0' encoding='UTF-8'?><deposit><depositStatus>ACCEPTED</depositStatus><confirmationNumber>"
                + check.id + "</confirmationNumber></deposit>");
    }

    /** The user's checks, newest first, as the deposit history lists them. */
    private BankServer.Reply history(BankServer server, BankServer.Call call) {
        BankServer.User user = server.sessionUser(call);
        if (user == null) return GatewayEndpoints.sessionEnded();
        List<Check> list = checksOf(user.username);
        java.util.Collections.reverse(list);
        StringBuilder xml = new StringBuilder("<?xml version='1.0' encoding='UTF-8'?><checks>");
        for (Check check : list) {
            BankServer.Account account = user.accounts.stream().filter(a -> a.id.equals(check.account)).findFirst().orElse(null);
            xml.append("<check><id>").append(check.id).append("</id><status>").append(check.status)
                    .append("</status><transactionDate>").append(check.date).append("</transactionDate><submittedAmount><amount>")
                    .append(String.format(Locale.ROOT, "%.2f", check.amount)).append("</amount><currencyCode>USD</currencyCode></submittedAmount><accountDescription>")
                    .append(account == null ? "" : GatewayEndpoints.xmlText(account.name)).append("</accountDescription><displayAccountNumber>x")
                    .append(check.account.substring(1)).append("</displayAccountNumber><hasImage>true</hasImage></check>");
        }
        return new BankServer.Reply(200, "application/xml", xml.append("</checks>").toString());
    }

    private static double amount(String body) {
        try {
            return Double.parseDouble(field(body, "amount").replace(",", "").replace("$", ""));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static BankServer.Reply error(String code, String message) {
        return new BankServer.Reply(400, "application/xml", "<Error><code>" + code + "</code><message>" + message + "</message></Error>");
    }

    /** The text of an element of the request's XML body ("" when absent). */
    static String field(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + ">(?:<!\\[CDATA\\[)?(.*?)(?:\\]\\]>)?</" + name + ">", Pattern.DOTALL).matcher(xml == null ? "" : xml);
        return m.find() ? m.group(1).trim() : "";
    }

    /** The user's checks in the order they came. */
    public List<Check> checksOf(String username) {
        return new ArrayList<>(checks.getOrDefault(username, Map.of()).values());
    }
}
