// Stand-in for the bank's transfer endpoints, part of the stand-in server (BankServer).
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringJoiner;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static server.MfaEndpoints.text;

/**
 * Transfers between the signed-in user's own accounts: the app posts the Transfer document
 * (amount, from and to account ids), or its REST form; the server checks it, moves the money, posts it to both accounts'
 * histories and answers the transfer's confirmation. Scheduled (recurring) transfers are the Subscription documents the app
 * posts: kept per user with an id the server gives and the next run it works out, listed, replaced (PUT) and deleted. The REST
 * (epoxy) form of the same list takes the app's ScheduleTransferRequestBody (JSON) and answers
 * SubscriptionsModel; both forms read and write one list. Recipients at this FI (other members' accounts) are listed, added on
 * the bank's add-recipient page, fetched one by one (REST) and receive transfers the same way. A test transfer (the app's check
 * before she confirms) is checked the same way and moves nothing.
 */
final class TransferEndpoints {
    private TransferEndpoints() {
    }

    private static final Pattern ROOT = Pattern.compile("<(?:\\w+:)?Subscription(\\s[^>]*)?>(.*)</(?:\\w+:)?Subscription>", Pattern.DOTALL);

    static void register(BankServer server) {
        server.userConfiguration = server.userConfiguration.replace("\"transfer\":{}",
                "\"transfer\":{\"scheduledRecurringTransfers\":{\"enabled\":true,\"frequencies\":[\"WEEKLY\",\"MONTHLY\"]},"
                + "\"intraFITransferLimit\":{\"enabled\":true,\"limit\":\"1000.00\"},"
                + "\"intraFI\":{\"enabled\":true,\"addRecipients\":{\"url\":\"${server}intraFiRecipients/add\"}}}");
        // carol banks here too; alice has her as a recipient: user name -> { id, nick name, member, account id }
        BankServer.User carol = server.addUser("carol", "Passw0rd!", "C1003");
        carol.accounts.add(new BankServer.Account("A300", "Carol's Checking", "CHECKING", 150.00));
        carol.accounts.add(new BankServer.Account("A301", "Carol's Savings", "SAVINGS", 900.00));
        Map<String, List<String[]>> recipients = new ConcurrentHashMap<>();
        recipients.put("alice", new ArrayList<>(List.<String[]>of(new String[]{"R1", "Carol", "carol", "A300"})));
        server.route("GET", "/v1/fis/{fiid}/fiCustomers/{customer}/intraFiRecipients", call -> {
            BankServer.User user = server.sessionUser(call);
            if (user == null) {
                return GatewayEndpoints.sessionEnded();
            }
            StringBuilder body = new StringBuilder("<?xml version='1.0' encoding='UTF-8'?><recipients>");
            for (String[] r : recipients.getOrDefault(user.username, List.of())) {
                BankServer.Account to = account(server.users.get(r[2]), r[3]);
                body.append("<recipient><id>").append(r[0]).append("</id><nickName>").append(GatewayEndpoints.xmlText(r[1]))
                        .append("</nickName><displayAccountNumber>x").append(to.id.substring(1)).append("</displayAccountNumber><accountType>")
                        .append(to.type).append("</accountType></recipient>");
            }
            return new BankServer.Reply(200, "application/xml", body.append("</recipients>").toString());
        });
        // The bank's add-recipient page (the configuration names it): a member's account number and a nick name make her a
        // recipient, and the page hands the new id to the app (cma://addRecipient?success=true&id=...).
        server.route("GET", "/intraFiRecipients/add", call -> new BankServer.Reply(200, "text/html",
                "<html><body><form method='post'>Account number <input name='accountNumber'> Nick name <input name='nickName'>"
                        + "<button>Add</button></form></body></html>"));
        server.route("POST", "/intraFiRecipients/add", call -> {
            BankServer.User user = server.sessionUser(call);
            if (user == null) {
                return GatewayEndpoints.sessionEnded();
            }
            Map<String, String> form = new java.util.LinkedHashMap<>();
            for (String pair : String.valueOf(call.body).split("&")) {
                int eq = pair.indexOf('=');
                form.put(BankServer.decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : BankServer.decode(pair.substring(eq + 1)));
            }
            String number = form.getOrDefault("accountNumber", "");
            for (BankServer.User member : server.users.values()) {
                BankServer.Account to = account(member, number);
                if (member != user && to != null && !to.external) {
                    String id = "R" + UUID.randomUUID().toString().substring(0, 8);
                    String nickName = form.getOrDefault("nickName", "").isEmpty() ? to.name : form.get("nickName");
                    recipients.computeIfAbsent(user.username, u -> new ArrayList<>()).add(new String[]{id, nickName, member.username, to.id});
                    return new BankServer.Reply(302, "text/html", null).header("Location", "cma://addRecipient?success=true&id=" + id);
                }
            }
            return new BankServer.Reply(400, "text/html", "<html><body>No member has an account with this number.</body></html>");
        });
        // One recipient (REST), as the app fetches the one just added.
        server.route("GET", "/v1/epoxy/recipient", call -> {
            BankServer.User user = server.sessionUser(call);
            if (user == null) {
                return new BankServer.Reply(401, "application/json", BankServer.jsonError("401", "Your session has ended. Please sign in again."));
            }
            String[] r = byId(recipients.getOrDefault(user.username, List.of()), call.query.get("recipientId"));
            if (r == null) {
                return new BankServer.Reply(404, "application/json", BankServer.jsonError("NOT_FOUND", "No such recipient."));
            }
            BankServer.User member = server.users.get(r[2]);
            BankServer.Account to = account(member, r[3]);
            return new BankServer.Reply(200, "application/json", "{\"accountId\":" + BankServer.quote(to.id) + ",\"accountType\":"
                    + BankServer.quote(to.type) + ",\"customerId\":" + BankServer.quote(member.fiCustomerId) + ",\"fiCustomerId\":"
                    + BankServer.quote(user.fiCustomerId) + ",\"fiId\":\"DI1234\",\"id\":" + BankServer.quote(r[0]) + ",\"nickName\":"
                    + BankServer.quote(r[1]) + ",\"passCode\":\"\"}");
        });
        server.route("POST", "/v1/fis/{fiid}/fiCustomers/{customer}/intraFiRecipients/{id}/transfers", call -> {
            BankServer.User user = server.sessionUser(call);
            if (user == null) {
                return GatewayEndpoints.sessionEnded();
            }
            String[] recipient = byId(recipients.getOrDefault(user.username, List.of()), call.params.get("id"));
            BankServer.Account from = account(user, AlertEndpoints.text(call.body, "fromAccount"));
            if (recipient == null || from == null) {
                return error("INVALID_ACCOUNT", "Choose the accounts to transfer from and to.");
            }
            return move(server, from, account(server.users.get(recipient[2]), recipient[3]), AlertEndpoints.text(call.body, "amount"), recipient[1], isTest(call));
        });
        // user name -> scheduled transfers: { id, namespace declarations of the root, inner XML }
        Map<String, List<String[]>> scheduled = new ConcurrentHashMap<>();
        server.route("GET", "/v1/fis/{fiid}/fiCustomers/{customer}/scheduledTransfers", call -> {
            BankServer.User user = server.sessionUser(call);
            if (user == null) {
                return GatewayEndpoints.sessionEnded();
            }
            StringBuilder body = new StringBuilder("<?xml version='1.0' encoding='UTF-8'?><Subscriptions>");
            for (String[] srt : scheduled.computeIfAbsent(user.username, u -> new ArrayList<>())) {
                body.append("<subscription").append(srt[1]).append(">").append(srt[2]).append("</subscription>");
            }
            return new BankServer.Reply(200, "application/xml", body.append("</Subscriptions>").toString());
        });
        BankServer.Handler save = call -> {
            BankServer.User user = server.sessionUser(call);
            if (user == null) {
                return GatewayEndpoints.sessionEnded();
            }
            org.w3c.dom.Document doc;
            try {
                javax.xml.parsers.DocumentBuilderFactory factory = javax.xml.parsers.DocumentBuilderFactory.newInstance();
                factory.setNamespaceAware(true);
                doc = factory.newDocumentBuilder().parse(new org.xml.sax.InputSource(new java.io.StringReader(call.body)));
            } catch (Exception e) {
                return error("INVALID_SUBSCRIPTION", "The scheduled transfer could not be read.");
            }
            org.w3c.dom.Element root = doc.getDocumentElement();
            List<String[]> list = scheduled.computeIfAbsent(user.username, u -> new ArrayList<>());
            String id = child(root, "id");
            String[] existing = byId(list, id);
            if (call.method.equals("PUT") && existing == null) {
                return new BankServer.Reply(404, "application/xml", "<Error><code>NOT_FOUND</code><message>No such scheduled transfer.</message></Error>");
            }
            if (existing == null) {
                id = "S" + UUID.randomUUID().toString().substring(0, 8);
                setChild(root, "id", id);
                setChild(root, "status", "A");
            }
            Matcher m = ROOT.matcher(xml(doc));
            m.find();
            String attrs = m.group(1) == null ? "" : m.group(1);
            String inner = withNextDate(attrs, m.group(2));
            if (existing == null) {
                list.add(new String[]{id, attrs, inner});
            } else {
                existing[1] = attrs;
                existing[2] = inner;
            }
            return new BankServer.Reply(200, "application/xml", "<?xml version='1.0' encoding='UTF-8'?><Subscription" + attrs + ">" + inner + "</Subscription>");
        };
        server.route("POST", "/v1/fis/{fiid}/fiCustomers/{customer}/scheduledTransfers", save);
        server.route("PUT", "/v1/fis/{fiid}/fiCustomers/{customer}/scheduledTransfers", save);
        server.route("DELETE", "/v1/fis/{fiid}/fiCustomers/{customer}/scheduledTransfers/{id}", call -> {
            BankServer.User user = server.sessionUser(call);
            if (user == null) {
                return GatewayEndpoints.sessionEnded();
            }
            boolean removed = scheduled.computeIfAbsent(user.username, u -> new ArrayList<>()).removeIf(srt -> srt[0].equals(call.params.get("id")));
            return removed ? new BankServer.Reply(200, "application/xml", null)
                    : new BankServer.Reply(404, "application/xml", "<Error><code>NOT_FOUND</code><message>No such scheduled transfer.</message></Error>");
        });
        BankServer.Handler saveRest = call -> {
            BankServer.User user = server.sessionUser(call);
            if (user == null) {
                return GatewayEndpoints.sessionEnded();
            }
            com.google.gson.JsonObject body = com.google.gson.JsonParser.parseString(call.body).getAsJsonObject();
            List<String[]> list = scheduled.computeIfAbsent(user.username, u -> new ArrayList<>());
            String id = text(body, "subscriptionId");
            String[] existing = byId(list, id);
            if (call.method.equals("PUT") && existing == null) {
                return new BankServer.Reply(404, "application/json", BankServer.jsonError("NOT_FOUND", "No such scheduled transfer."));
            }
            if (account(user, text(body, "from")) == null || (text(body, "recipientId") == null && account(user, text(body, "to")) == null)) {
                return new BankServer.Reply(400, "application/json", BankServer.jsonError("INVALID_ACCOUNT", "Choose the accounts to transfer from and to."));
            }
            if (!(body.get("amount").getAsDouble() > 0)) {
                return new BankServer.Reply(400, "application/json", BankServer.jsonError("INVALID_AMOUNT", "Enter an amount greater than zero."));
            }
            if (existing == null) {
                id = "S" + UUID.randomUUID().toString().substring(0, 8);
            }
            String attrs = " xmlns=\"" + SRT_NS + "\" xmlns:ns2=\"" + SRT_NS2 + "\"";
            String[] srt = {id, attrs, withNextDate(attrs, innerXml(body, id, user.fiCustomerId))};
            if (existing == null) {
                list.add(srt);
            } else {
                existing[2] = srt[2];
            }
            return new BankServer.Reply(200, "application/json", "{\"success\":true,\"subscriptions\":[" + json(srt) + "]}");
        };
        server.route("POST", "/v1/epoxy/transfers/scheduledTransfers", saveRest);
        server.route("PUT", "/v1/epoxy/transfers/scheduledTransfers", saveRest);
        server.route("GET", "/v1/epoxy/transfers/scheduledTransfers", call -> {
            BankServer.User user = server.sessionUser(call);
            if (user == null) {
                return GatewayEndpoints.sessionEnded();
            }
            StringJoiner items = new StringJoiner(",");
            for (String[] srt : scheduled.computeIfAbsent(user.username, u -> new ArrayList<>())) {
                items.add(json(srt));
            }
            return new BankServer.Reply(200, "application/json", "{\"success\":true,\"subscriptions\":[" + items + "]}");
        });
        server.route("DELETE", "/v1/epoxy/transfers/scheduledTransfers", call -> {
            BankServer.User user = server.sessionUser(call);
            if (user == null) {
                return GatewayEndpoints.sessionEnded();
            }
            boolean removed = scheduled.computeIfAbsent(user.username, u -> new ArrayList<>()).removeIf(srt -> srt[0].equals(call.query.get("subscriptionId")));
            return removed ? new BankServer.Reply(200, "application/json", "{}")
                    : new BankServer.Reply(404, "application/json", BankServer.jsonError("NOT_FOUND", "No such scheduled transfer."));
        });
        // The REST (epoxy) form of a transfer: the app's TransferMoneyRequestBody (JSON) to one of her accounts or a recipient
        server.route("POST", "/v1/epoxy/transfers", call -> {
            BankServer.User user = server.sessionUser(call);
            if (user == null) {
                return new BankServer.Reply(401, "application/json", BankServer.jsonError("401", "Your session has ended. Please sign in again."));
            }
            com.google.gson.JsonObject body = com.google.gson.JsonParser.parseString(call.body).getAsJsonObject();
            String[] recipient = text(body, "recipientId") == null ? null : byId(recipients.getOrDefault(user.username, List.of()), text(body, "recipientId"));
            BankServer.Account from = account(user, text(body, "from"));
            BankServer.Account to = recipient != null ? account(server.users.get(recipient[2]), recipient[3]) : account(user, text(body, "to"));
            String[] refused = from == null || to == null ? new String[]{"INVALID_ACCOUNT", "Choose the accounts to transfer from and to."}
                    : refusal(from, to, text(body, "amount"));
            if (refused != null) {
                return new BankServer.Reply(400, "application/json", BankServer.jsonError(refused[0], refused[1]));
            }
            String message = transfer(server, from, to, body.get("amount").getAsDouble(), recipient != null ? recipient[1] : to.name);
            return new BankServer.Reply(200, "application/json", String.format(Locale.ROOT, "{\"transferResponse\":{\"fromAccountId\":%s,"
                    + "\"toAccountId\":%s,\"fromAccountBalance\":\"%.2f\",\"fromAccountAvailableBalance\":\"%.2f\",\"regE\":%s,"
                    + "\"transferFee\":0.0,\"transferStatus\":\"COMPLETED\",\"fiCustomerId\":%s,\"success\":true}}", BankServer.quote(from.id),
                    BankServer.quote(recipient != null ? "" : to.id), from.balance, from.balance, BankServer.quote(message), BankServer.quote(user.fiCustomerId)));
        });
        server.route("POST", "/v1/fis/{fiid}/fiCustomers/{customer}/transfers", call -> {
            BankServer.User user = server.sessionUser(call);
            if (user == null) {
                return GatewayEndpoints.sessionEnded();
            }
            BankServer.Account from = account(user, AlertEndpoints.text(call.body, "fromAccount"));
            BankServer.Account to = account(user, AlertEndpoints.text(call.body, "toAccount"));
            if (from == null || to == null) {
                return error("INVALID_ACCOUNT", "Choose the accounts to transfer from and to.");
            }
            return move(server, from, to, AlertEndpoints.text(call.body, "amount"), to.name, isTest(call));
        });
    }

    /** A test transfer (TEST_TRANSFER, ...): the app asks whether the transfer would go through (and its fee) before she confirms it. */
    static boolean isTest(BankServer.Call call) {
        return String.valueOf(AlertEndpoints.text(call.body, "transferType")).startsWith("TEST_");
    }

    /**
     * Moves the amount between two accounts at the bank and answers the transfer's confirmation (toName: as the sender knows the
     * receiver; the app ends the message with its period); a test makes the same checks and moves nothing (the bank charges no fee).
     */
    static BankServer.Reply move(BankServer server, BankServer.Account from, BankServer.Account to, String amountText, String toName, boolean test) {
        String[] refused = refusal(from, to, amountText);
        if (refused != null) {
            return error(refused[0], refused[1]);
        }
        double amount = Double.parseDouble(amountText.replace(",", ""));
        if (test) {
            return new BankServer.Reply(200, "application/xml", "<?xml version='1.0' encoding='UTF-8'?><transferDetail><message>"
                    + GatewayEndpoints.xmlText(String.format(Locale.ROOT, "Transfer $%.2f from %s to %s", amount, from.name, toName))
                    + "</message></transferDetail>");
        }
        return new BankServer.Reply(200, "application/xml", "<?xml version='1.0' encoding='UTF-8'?><transferDetail><message>"
                + GatewayEndpoints.xmlText(transfer(server, from, to, amount, toName)) + "</message><transferFee>0.00</transferFee></transferDetail>");
    }

    /** Why the bank refuses the transfer ({code, message}), or null when it may go through. */
    static String[] refusal(BankServer.Account from, BankServer.Account to, String amountText) {
        double amount;
        try {
            amount = Double.parseDouble(String.valueOf(amountText).replace(",", ""));
        } catch (NumberFormatException e) {
            return new String[]{"INVALID_AMOUNT", "Enter a valid amount."};
        }
        if (from == to) {
            return new String[]{"SAME_ACCOUNT", "Choose two different accounts."};
        }
        if (amount <= 0) {
            return new String[]{"INVALID_AMOUNT", "Enter an amount greater than zero."};
        }
        if (amount > from.balance) {
            return new String[]{"INSUFFICIENT_FUNDS", "The amount is more than the available balance."};
        }
        return null;
    }

    /** Moves the money, posts it to both accounts' histories (each with its balance after it) and gives the confirmation message. */
    static String transfer(BankServer server, BankServer.Account from, BankServer.Account to, double amount, String toName) {
        List<AccountEndpoints.Transaction> fromHistory = AccountEndpoints.history(server, from);
        List<AccountEndpoints.Transaction> toHistory = AccountEndpoints.history(server, to);
        from.balance = Math.round((from.balance - amount) * 100) / 100.0;
        to.balance = Math.round((to.balance + (to.type.equals("LOAN") ? -amount : amount)) * 100) / 100.0; // a payment lowers what a loan owes
        String today = java.time.LocalDate.now().format(AccountEndpoints.DATE);
        fromHistory.add(new AccountEndpoints.Transaction(today, "Transfer to " + toName, -amount, from.balance));
        toHistory.add(new AccountEndpoints.Transaction(today, "Transfer from " + from.name, amount, to.balance));
        return String.format(Locale.ROOT, "Transferred $%.2f from %s to %s", amount, from.name, toName);
    }

    static final String SRT_NS = "http://schema.fsvendor.example/domain/banking/messaging/v1";
    static final String SRT_NS2 = "http://schema.fsvendor.example/fs/common/v2";
    /** The payment option names by the codes the app sends (TransferUtils.getPaymentOptionCode). */
    static final String[] PAYMENT_OPTIONS = {"DEFAULT", "MULTIPLE_PAYMENT", "INTEREST_ONLY", "PRINCIPAL_ONLY", "EXCESS_TO_INTEREST",
            "EXCESS_TO_PRINCIPAL", "ESCROW_ONLY", "FEES_ONLY"};

    static String entry(String key, String value) {
        return value == null ? "" : "<entry><key>" + key + "</key><value>" + GatewayEndpoints.xmlText(value) + "</value></entry>";
    }

    /**
     * A subscription's inner XML (as the app's Subscription holds it) from a ScheduleTransferRequestBody. The bank keeps a twice-monthly
     * schedule (sent as MONTHLYTWICE) as MONTHLY with its two days of the month, the form ScheduledTransferViewModel reads back.
     */
    static String innerXml(com.google.gson.JsonObject b, String id, String customer) {
        String recipient = text(b, "recipientId");
        int option = b.has("paymentOption") ? Integer.parseInt(text(b, "paymentOption")) : 0;
        String days = text(b, "firstDay") == null ? null : text(b, "firstDay") + (text(b, "secondDay") == null ? "" : "," + text(b, "secondDay"));
        return "<status>A</status><eventTypeId>SCHTRNSFR</eventTypeId><fiId>" + text(b, "pageId") + "</fiId><fiCustomerId>" + customer
                + "</fiCustomerId><id>" + id + "</id><subscriptionActions><subscriptionAction><name>TRNSFR</name><subscriptionActionAttributes>"
                + entry("FROMACCT", text(b, "from")) + (recipient == null ? entry("TOACCT", text(b, "to")) + entry("TRNSFRTYPE", "TRANSFER")
                : entry("TRNSFRTYPE", "LUCKY_TRANSFER") + entry("RECIPIENTID", recipient))
                + entry("PAYMENTOPTIONTYPE", PAYMENT_OPTIONS[option < PAYMENT_OPTIONS.length ? option : 0])
                + entry("TXNAMOUNT", String.format(Locale.ROOT, "%.2f", b.get("amount").getAsDouble())) + entry("MEMO", text(b, "memo"))
                + "</subscriptionActionAttributes></subscriptionAction></subscriptionActions><subscriptionEventConditionsMap><ns2:map>"
                + entry("DAYOFWEEK", text(b, "dayOfWeek")) + entry("DAYSOFMONTH", days) + entry("ENDDATE", text(b, "endDate"))
                + entry("NUMBEROFEXECUTIONS", text(b, "numberOfExecutions")) + entry("LIFETYPE", text(b, "lifeType"))
                + entry("STARTDATE", text(b, "startDate")) + entry("FREQUENCY", "MONTHLYTWICE".equals(text(b, "frequency")) ? "MONTHLY" : text(b, "frequency"))
                + "</ns2:map></subscriptionEventConditionsMap>";
    }

    /** A kept subscription as the REST API's SubscriptionModel. */
    static String json(String[] srt) throws Exception {
        javax.xml.parsers.DocumentBuilderFactory factory = javax.xml.parsers.DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        org.w3c.dom.Element root = factory.newDocumentBuilder().parse(new org.xml.sax.InputSource(new java.io.StringReader(
                "<Subscription" + srt[1] + ">" + srt[2] + "</Subscription>"))).getDocumentElement();
        com.google.gson.JsonObject o = new com.google.gson.JsonObject();
        for (String name : new String[]{"id", "status", "eventTypeId", "fiId", "fiCustomerId", "createdDateTime", "updateDateTime"}) {
            o.addProperty(name, child(root, name));
        }
        com.google.gson.JsonArray actions = new com.google.gson.JsonArray();
        org.w3c.dom.NodeList list = root.getElementsByTagNameNS("*", "subscriptionAction");
        for (int i = 0; i < list.getLength(); i++) {
            com.google.gson.JsonObject action = new com.google.gson.JsonObject();
            action.addProperty("name", child((org.w3c.dom.Element) list.item(i), "name"));
            action.add("subscriptionActionAttributes", entries((org.w3c.dom.Element) list.item(i)));
            actions.add(action);
        }
        o.add("subscriptionActions", actions);
        org.w3c.dom.NodeList next = root.getElementsByTagNameNS("*", "nextDate");
        if (next.getLength() > 0) {
            com.google.gson.JsonObject fulfillment = new com.google.gson.JsonObject();
            fulfillment.addProperty("nextDate", next.item(0).getTextContent());
            String runs = child((org.w3c.dom.Element) next.item(0).getParentNode(), "remainingRuns"); // as withNextDate keeps it
            fulfillment.addProperty("remainingRuns", runs == null ? null : Integer.valueOf(runs));
            o.add("fulfillment", fulfillment);
        }
        org.w3c.dom.NodeList conditions = root.getElementsByTagNameNS("*", "subscriptionEventConditionsMap");
        o.add("subscriptionEventConditions", conditions.getLength() == 0 ? new com.google.gson.JsonArray() : entries((org.w3c.dom.Element) conditions.item(0)));
        return o.toString();
    }

    /**
     * The subscription's inner XML with its fulfillment as the bank works it out from the schedule's conditions: the next run is the first
     * day, on or after today and the start date, that falls on one of its days of the month (the last day for a later one) or its day of
     * the week; none once the end date has passed (then the app lists it as expired). One that ends after a number of transfers has all
     * of them still to run (the stand-in runs none).
     */
    static String withNextDate(String attrs, String inner) throws Exception {
        inner = inner.replaceAll("<(\\w+:)?fulfillment>.*?</(\\w+:)?fulfillment>", "");
        javax.xml.parsers.DocumentBuilderFactory factory = javax.xml.parsers.DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        org.w3c.dom.Element root = factory.newDocumentBuilder().parse(new org.xml.sax.InputSource(new java.io.StringReader(
                "<Subscription" + attrs + ">" + inner + "</Subscription>"))).getDocumentElement();
        Map<String, String> c = new java.util.HashMap<>();
        org.w3c.dom.NodeList list = root.getElementsByTagNameNS("*", "entry");
        for (int i = 0; i < list.getLength(); i++) {
            c.put(child((org.w3c.dom.Element) list.item(i), "key"), child((org.w3c.dom.Element) list.item(i), "value"));
        }
        java.time.format.DateTimeFormatter us = java.time.format.DateTimeFormatter.ofPattern("MM/dd/yyyy");
        java.time.LocalDate day = java.time.LocalDate.now();
        if (c.get("STARTDATE") != null && java.time.LocalDate.parse(c.get("STARTDATE"), us).isAfter(day)) {
            day = java.time.LocalDate.parse(c.get("STARTDATE"), us);
        }
        for (int i = 0; i < 366 && !runsOn(day, c); i++) {
            day = day.plusDays(1);
        }
        if (c.get("ENDDATE") != null && day.isAfter(java.time.LocalDate.parse(c.get("ENDDATE"), us))) {
            return inner;
        }
        String runs = c.get("NUMBEROFEXECUTIONS") == null ? "" : "<remainingRuns>" + c.get("NUMBEROFEXECUTIONS") + "</remainingRuns>";
        return inner + "<fulfillment><nextDate>" + day + "-00:00</nextDate>" + runs + "</fulfillment>";
    }

    static boolean runsOn(java.time.LocalDate day, Map<String, String> c) {
        if (c.get("DAYSOFMONTH") != null) {
            for (String d : c.get("DAYSOFMONTH").split(",")) {
                if (Math.min(Integer.parseInt(d.trim()), day.lengthOfMonth()) == day.getDayOfMonth()) {
                    return true;
                }
            }
            return false;
        }
        return c.get("DAYOFWEEK") == null || day.getDayOfWeek().name().equalsIgnoreCase(c.get("DAYOFWEEK"));
    }

    static com.google.gson.JsonArray entries(org.w3c.dom.Element parent) {
        com.google.gson.JsonArray out = new com.google.gson.JsonArray();
        org.w3c.dom.NodeList list = parent.getElementsByTagNameNS("*", "entry");
        for (int i = 0; i < list.getLength(); i++) {
            com.google.gson.JsonObject e = new com.google.gson.JsonObject();
            e.addProperty("key", child((org.w3c.dom.Element) list.item(i), "key"));
            e.addProperty("value", child((org.w3c.dom.Element) list.item(i), "value"));
            out.add(e);
        }
        return out;
    }

    /** The text of the element's direct child with this local name, or null. */
    static String child(org.w3c.dom.Element element, String name) {
        for (org.w3c.dom.Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof org.w3c.dom.Element && name.equals(n.getLocalName())) {
                return n.getTextContent();
            }
        }
        return null;
    }

    /** Sets the direct child's text, adding the child (in the element's namespace) when absent. */
    static void setChild(org.w3c.dom.Element element, String name, String value) {
        for (org.w3c.dom.Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof org.w3c.dom.Element && name.equals(n.getLocalName())) {
                n.setTextContent(value);
                return;
            }
        }
        org.w3c.dom.Element added = element.getOwnerDocument().createElementNS(element.getNamespaceURI(), name);
        added.setTextContent(value);
        element.appendChild(added);
    }

    static String xml(org.w3c.dom.Document doc) throws Exception {
        javax.xml.transform.Transformer t = javax.xml.transform.TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(javax.xml.transform.OutputKeys.OMIT_XML_DECLARATION, "yes");
        java.io.StringWriter out = new java.io.StringWriter();
        t.transform(new javax.xml.transform.dom.DOMSource(doc), new javax.xml.transform.stream.StreamResult(out));
        return out.toString();
    }

    static BankServer.Account account(BankServer.User user, String id) {
        for (BankServer.Account account : user.accounts) {
            if (account.id.equals(id)) {
                return account;
            }
        }
        return null;
    }

    static BankServer.Reply error(String code, String message) {
        return new BankServer.Reply(400, "application/xml",
                "<Error><code>" + code + "</code><message>" + GatewayEndpoints.xmlText(message) + "</message></Error>");
    }

    /** The scheduled transfer with this id in the list (the last one, should two share it), or null. */
    private static String[] byId(List<String[]> list, String id) {
        String[] found = null;
        for (String[] srt : list) {
            if (srt[0].equals(id)) {
                found = srt;
            }
        }
        return found;
    }
}
